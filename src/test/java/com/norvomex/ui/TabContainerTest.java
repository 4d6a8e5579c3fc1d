/*
 * Builds a TabContainer by hand from three inflated TabItemView children and three matching
 * TabItemEntity image pairs. Each child is tagged with its index and sends its clicks to the
 * container. A click must select the tapped tab and restore the previously selected one to its
 * normal image and color. A click on the current tab, or on a tab whose tag lies past the items,
 * must change nothing. The helpers read back the image resource and the text color of a tab.
 */
package com.norvomex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.tabcontainer.TabContainer;
import com.norvomex.ui.tabcontainer.TabItemEntity;
import com.norvomex.ui.tabcontainer.TabItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabContainerTest {
    private static final int NORMAL = android.R.drawable.star_off;
    private static final int SELECTED = android.R.drawable.star_on;

    /**
     * Uses the Robolectric shadow to get the resource id the drawable was built from. Returns 0
     * when the ImageView has no drawable, which marks a tab nobody has styled.
     */
    private static int image(TabItemView tab) {
        ImageView image = (ImageView) tab.findViewById(R.id.ivy_module_ivyui_tab_image);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static int color(TabItemView tab) {
        return ((TextView) tab.findViewById(R.id.ivy_module_ivyui_tab_text)).getCurrentTextColor();
    }

    @Test
    public void tappingATabSelectsItAndResetsThePreviousOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // default_index 0 makes tab 0 the selected tab before any click.
        TabContainer container = new TabContainer(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.default_index, "0").build());
        TabItemView[] tabs = new TabItemView[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = (TabItemView) LayoutInflater.from(activity).inflate(R.layout.ivy_module_ivyui_tab_item, container, false);
            // The test relies on the container reading this tag as the tab's index, as the tag of
            // 7 at the end shows.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(container);
            container.addView(tabs[i]);
            TabItemEntity entity = new TabItemEntity();
            entity.normalImageRes = NORMAL;
            entity.selectedImageRes = SELECTED;
            container.items.add(entity);
        }
        int normal = activity.getResources().getColor(R.color.ivy_module_ivyui_tab_item_color);
        int selected = activity.getResources().getColor(R.color.ivy_module_ivyui_tab_item_selected_color);
        // Gives tab 0 the selected look to match default_index. Without it, the reset to NORMAL
        // and the normal color after clicking tab 2 could not be seen.
        tabs[0].setImageRes(SELECTED).setTextColor(selected);

        tabs[2].performClick();
        assertEquals(2, container.getSelectedIndex());
        assertEquals(SELECTED, image(tabs[2]));
        assertEquals(selected, color(tabs[2]));
        assertEquals(NORMAL, image(tabs[0]));
        assertEquals(normal, color(tabs[0]));

        // the selected tab again, or a tab past the items, changes nothing
        tabs[2].setImageRes(NORMAL);
        tabs[2].performClick();
        // Tag 7 is past the three items. Tab 1's image stays at 0 because nothing ever styled it.
        tabs[1].setTag(7);
        tabs[1].performClick();
        assertEquals(2, container.getSelectedIndex());
        assertEquals(NORMAL, image(tabs[2]));
        assertEquals(0, image(tabs[1]));
    }
}
