/*
 * Keeps a static cache of profile entries, and a parallel array of their names, read from a SQLite
 * database that the `loader` task opens. On load it may first move profiles stored in global
 * shared preferences (one semicolon-separated string per profile name) into the database. After
 * that, or if the move was already done, it reads all profiles. `profiles` and `profileNames` stay
 * null until `loadProfiles` has run the loader to completion, so callers of `getProfiles`,
 * `addProfile` and `updateProfileNames` depend on that order. `activateProfile` saves the chosen
 * profile's id and name and can tell a remote worker about the change.
 */
package com.security.manager.meta;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.privacy.lock.aidl.IWorker;
import com.security.manager.App;
import com.security.manager.db.SecurityProfileHelper;
import com.security.manager.db.SecurityProfileHelper.ProfileEntry;
import com.security.manager.lib.async.LoadingTask;
import com.security.manager.lib.io.SafeDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SecuritProfiles
{
    private static List<ProfileEntry> profiles;
    private static String[] profileNames;
    static SQLiteDatabase database;
    static boolean migrated = false;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    static final LoadingTask loader = new LoadingTask()
    {
        @Override
        protected final void load()
        {
            database = SecurityProfileHelper.getInstance(App.getContext()).getWritableDatabase();
            SharedPreferences globalPref = App.getGlobalPreferences();
            // Takes this branch when there is nothing to move or an earlier load already moved it.
            // It only seeds `active_profile_id` from global preferences (default 1) when none is
            // stored yet.
            if (!globalPref.contains("lock_profiles") || SafeDB.defaultDB().getBool("upgrade_profile"))
            {
                if (SafeDB.defaultDB().getLong("active_profile_id", 0L) == 0L)
                    SafeDB.defaultDB().putLong("active_profile_id", globalPref.getLong("active_profile_id", 1L)).commit();
            }
            else
            {
                // move profiles stored in shared preferences into the database
                Set<String> shared_profiles = globalPref.getStringSet("lock_profiles", null);
                if (shared_profiles != null)
                {
                    // Stays 1 if creating the active profile below throws.
                    long active_profile_id = 1L;
                    String activeProfileName = globalPref.getString("active_profile", "Default");
                    String entries;
                    //first create profile
                    List<String> split = new ArrayList<String>();

                    try
                    {
                        active_profile_id = ProfileEntry.createProfile(database, activeProfileName, split);
                        SafeDB.defaultDB().putLong("active_profile_id", active_profile_id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    for(String name : shared_profiles)
                    {
                        entries = globalPref.getString(name, "");
                        // For example, "a;b" adds two entries, "a" and "b".
                        Collections.addAll(split, entries.split(";"));
                        try {
                            if (name.equals(activeProfileName)) {
                                ProfileEntry.updateProfile(database, active_profile_id, split);
                                // Set only when the stored active profile name appears in the
                                // shared set and its update succeeds.
                                migrated = true;
                            }
                            else
                                ProfileEntry.createProfile(database, name, split);
                            // Inside the try, so a profile's preference is removed only if its
                            // database write did not throw.
                            globalPref.edit().remove(name).apply();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Without this, the next profile would also get this profile's entries.
                        split.clear();
                    }
                    // This flag sends later loads down the first branch, so the move runs once.
                    SafeDB.defaultDB().putBool("upgrade_profile", true).commit();
                    globalPref.edit().remove("lock_profiles").apply();
                }
            }
            profiles = ProfileEntry.getProfiles(database);
            updateProfileNames();
        }
    };
    public static void updateProfileNames()
    {
        // Rebuilt so each name has the same index as its entry in `profiles`, and must be called
        // after any change to the list.
        profileNames = new String[profiles.size()];
        for (int i = 0; i < profileNames.length; i++)
            profileNames[i] = profiles.get(i).name;
    }

    public static boolean isMigrated() {
        return migrated;
    }

    public static void loadProfiles() {
        loader.start();
    }

    public static List<ProfileEntry> getProfiles() {
        return profiles;
    }

    public static void addProfile(ProfileEntry newProfile)
    {
        profiles.add(newProfile);
        updateProfileNames();
    }

    public static void activateProfile(ProfileEntry selectedProfile, IWorker worker)
    {
        SafeDB.defaultDB().putLong("active_profile_id", selectedProfile.id).putString("active_profile", selectedProfile.name).commit();
        // The worker is optional: when it is null, the preference is saved but no one is notified.
        if (worker != null)
            try {
                worker.notifyProfileChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
    }
}
