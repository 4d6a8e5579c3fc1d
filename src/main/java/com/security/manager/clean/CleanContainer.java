/*
 * Holds one category of clean-up candidates as a collapsible section: a header with a title, the
 * selected size, an expand arrow and a select-all toggle, above a RecyclerView of items.
 * containerType, read from the layout attributes, picks the title, the row icon and how
 * cleanSelected deletes. Items arrive through addItem, and every change to the selected byte count
 * passes through addSelectedSize, which updates selectedSize and forwards the same signed delta to
 * the callback. cleanSelected deletes the selected items, removes those that are gone, and reports
 * each removal and one finish to an ICleanListener. Child views are looked up in
 * onAttachedToWindow, so addItem and addSelectedSize need the view attached first.
 */
package com.security.manager.clean;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ivymobi.applock.free.R;
import com.security.manager.clean.clean.CleanItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanContainer extends ConstraintLayout {

    /**
     * Selects the behaviour: 1 and 2 delete paths from disk, 3 deletes a MediaStore entry; titles
     * and row icons follow the same values.
     */
    public int containerType = 0;

    public ConstraintLayout menuLayout;
    public TextView titleText;
    public TextView sizeText;
    public ImageView directImage;
    public ImageView statusImage;

    public RecyclerView itemList;
    /**
     * Shared by the adapter, the toggles and cleanSelected; items are removed only in
     * cleanSelected, through its iterator.
     */
    public List<CleanItem> items = new ArrayList<>();
    /**
     * Bytes of selected items as tracked by addSelectedSize; it rises when an item is added or
     * selected and falls when one is deselected or deleted.
     */
    public long selectedSize = 0;
    public ICleanCallback callback = null;

    public CleanContainer(Context context, AttributeSet attrs) {
        // Inflation from XML uses this constructor; it chains to the three-argument form with
        // defStyle -1.
        this(context, attrs, -1);
    }

    public CleanContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CleanContainer);
        // Reads the containerType attribute. With no value, the type is 0, no title is
        // set and cleanSelected deletes nothing.
        containerType = a.getInteger(R.styleable.CleanContainer_containerType, 0);
        a.recycle();
    }

    /**
     * Synchronized, so concurrent callers append one at a time. The adapter and a vertical layout
     * manager are created with the first item, and later items only refresh the list. Each added
     * item's size counts toward selectedSize at once, whatever its selected flag holds.
     */
    synchronized public void addItem(CleanItem item) {
        items.add(item);

        if (itemList.getAdapter() == null) {
            CustomAdapter adapter = new CustomAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            itemList.setLayoutManager(layoutManager);
            itemList.setAdapter(adapter);
        } else {
            itemList.getAdapter().notifyDataSetChanged();
        }

        addSelectedSize(item.size);
    }

    /**
     * Visits items through an explicit iterator so that deleted ones can be removed mid-loop.
     * Unselected items are skipped, and failed ones stay in the list, still selected. For example,
     * with A (3 MB, selected, deleted) and B (1 MB, unselected), the listener gets 3 MB,
     * selectedSize drops by 3 MB, and only B remains.
     */
    public void cleanSelected(final ICleanListener listener) {
        if (items.size() > 0) {
            Iterator<CleanItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                CleanItem item = iterator.next();
                // Stays -1 for a containerType other than 1 to 3, so such an item is never
                // removed.
                int success = -1;

                if (!item.selected) {
                    continue;
                }

                if (containerType == 1) {
                    deleteRecursively(item.path);
                    // Success is judged by whether the path is gone afterwards: 1 if it no longer
                    // exists, 0 if any of it remains.
                    success = new File(item.path).exists() ? 0 : 1;
                } else if (containerType == 2) {
                    deleteRecursively(item.path);
                    success = new File(item.path).exists() ? 0 : 1;
                } else if (containerType == 3) {
                    ContentResolver resolver = getContext().getContentResolver();
                    // Deletes the MediaStore files row whose _data column equals the path; the
                    // returned row count becomes success, so an item with 0 rows deleted stays.
                    success = resolver.delete(MediaStore.Files.getContentUri("external"), "_data = ?",
                            new String[] { item.path });
                }

                if (success > 0) {
                    if (listener != null) {
                        listener.onItemCleaned(item.size);
                    }
                    // a removed item is no longer selected
                    addSelectedSize(-item.size);

                    iterator.remove();

                    if (itemList.getAdapter() != null) {
                        itemList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        } else {
            // With no items, the finish is reported at once on the calling thread, so the caller's
            // listener moves straight on.
            if (listener != null) {
                listener.onCleanFinished();
            }
            return;
        }

        // Otherwise the finish comes 1500 ms later, even when nothing was selected; either way it
        // is reported exactly once per call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCleanFinished();
                }
            }
        }, 1500);
    }

    /**
     * Deletes a directory's contents depth-first and then the directory itself. A plain file is
     * deleted and its MediaStore row removed by absolute path. A path that does not exist is left
     * alone.
     */
    public void deleteRecursively(String path) {
        File f = new File(path);
        if (f.isDirectory()) {
            // The filter is used only to visit each child and recurse into it. Returning false
            // keeps the returned array empty, and that array is ignored. The emptied folder goes
            // last.
            f.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File child = new File(dir, filename);
                    deleteRecursively(child.getAbsolutePath());
                    return false;
                }
            });
            // File.delete fails on a folder that still has children, so any child that could not
            // be deleted keeps the folder, and cleanSelected then sees the path as still existing.
            f.delete();
        } else if (f.exists()) {
            f.delete();

            ContentResolver resolver = getContext().getContentResolver();
            resolver.delete(MediaStore.Files.getContentUri("external"), "_data = ?", new String[] { f.getAbsolutePath() });
        }
    }

    /**
     * Takes a signed delta, not a total: positive for added or selected items, negative for
     * deselected or deleted ones. The callback receives that same delta, so the receiver must sum
     * it itself.
     */
    public final void addSelectedSize(long size) {
        selectedSize += size;
        sizeText.setText(Formatter.formatFileSize(getContext(), selectedSize));

        if (callback != null) {
            callback.onSelectedSizeChanged(size);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Child views exist only from this point. Before attach, titleText, sizeText and itemList
        // are null. A later attach keeps the children of the first.
        if (getChildCount() == 0) {
            View.inflate(getContext(), R.layout.view_clean_container, this);
        }

        menuLayout = findViewById(R.id.menu);
        titleText = findViewById(net.aihelp.R.id.title);
        sizeText = findViewById(R.id.size);
        directImage = findViewById(R.id.direct);
        statusImage = findViewById(R.id.status);
        itemList = findViewById(R.id.recyclerView);

        // Deferred to a later UI pass. It sets the title by type, shows the current selectedSize,
        // turns the select-all toggle on and collapses the list, so every attach starts collapsed.
        post(new Runnable() {
            @Override
            public void run() {
                if (containerType == 1) {
                    titleText.setText(R.string.uninstallResidual);
                } else if (containerType == 2) {
                    titleText.setText(R.string.systemCache);
                } else if (containerType == 3) {
                    titleText.setText(R.string.apks);
                }

                directImage.setSelected(false);
                sizeText.setText(Formatter.formatFileSize(getContext(), selectedSize));
                statusImage.setSelected(true);
                itemList.setVisibility(View.GONE);
            }
        });

        // directImage's selected state records whether the list is expanded.
        menuLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directImage.isSelected()) {
                    // collapse
                    directImage.setSelected(false);
                    itemList.setVisibility(View.GONE);
                } else {
                    // expand
                    directImage.setSelected(true);
                    itemList.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only items whose flag actually changes adjust the size, so an item already in the wanted
        // state adds nothing. With items of 1 MB and 1 MB selected and 2 MB unselected, selecting
        // all adds just 2 MB.
        statusImage.setOnClickListener( new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // toggle selection of all items
                if (statusImage.isSelected()) {
                    for (CleanItem item : items) {
                        if (item.selected) {
                            item.selected = false;
                            addSelectedSize(item.size * -1);
                        }
                    }

                    statusImage.setSelected(false);
                } else {
                    for (CleanItem item : items) {
                        if (!item.selected) {
                            item.selected = true;
                            addSelectedSize(item.size);
                        }
                    }

                    statusImage.setSelected(true);
                }

                if (itemList.getAdapter() != null) {
                    itemList.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    public void setCallback(ICleanCallback callback) {
        this.callback = callback;
    }

    /**
     * Binds items by position and lets each row toggle its own selection, keeping the header
     * toggle and the selected size in step.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            final CleanItem cleanItem = items.get(position);
            viewHolder.sizeText.setText(Formatter.formatFileSize(getContext(), cleanItem.size));
            viewHolder.statusImage.setSelected(cleanItem.selected);
            viewHolder.titleText.setText(cleanItem.name);

            // APK rows get one icon; residue and cache rows share another.
            if (containerType == 3) {
                viewHolder.iconImage.setImageResource(R.drawable.ic_84);
            } else if (containerType == 2 || containerType == 1) {
                viewHolder.iconImage.setImageResource(R.drawable.ic_82);
            }

            viewHolder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header toggle turns on only when every item is selected after this
                    // selection; deselecting any row turns it off.
                    boolean selected = true;
                    if (!cleanItem.selected) {
                        // select
                        cleanItem.selected = true;
                        addSelectedSize(cleanItem.size);

                        for (CleanItem item : items) {
                            if (!item.selected) {
                                selected = false;
                                break;
                            }
                        }

                        statusImage.setSelected(selected);
                    } else {
                        // unselect
                        cleanItem.selected = false;
                        addSelectedSize(cleanItem.size * -1);
                        statusImage.setSelected(false);
                    }

                    // Updates the row's own indicator directly instead of rebinding the row.
                    viewHolder.statusImage.setSelected(cleanItem.selected);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_clean_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconImage;
            public ImageView statusImage;
            public TextView sizeText;
            public TextView titleText;

            public ViewHolder(View itemView) {
                super(itemView);

                iconImage = itemView.findViewById(net.aihelp.R.id.icon);
                statusImage = itemView.findViewById(R.id.status);
                titleText = itemView.findViewById(net.aihelp.R.id.title);
                sizeText = itemView.findViewById(R.id.size);
            }
        }
    }

    /**
     * Receives the signed size deltas from addSelectedSize.
     */
    public interface ICleanCallback {
        void onSelectedSizeChanged(long size);
    }

    /**
     * onItemCleaned gets the size of each removed item; onCleanFinished comes once per
     * cleanSelected call.
     */
    public interface ICleanListener {
        void onItemCleaned(long size);
        void onCleanFinished();
    }
}
