/*
 * Checks under Robolectric that opening SecurityTansparent turns visitor mode on and that
 * NotificationService's notification follows the change. A first service start posts the "off"
 * text. The activity then finishes at once, stops and restarts the service, sets SecurityMyPref's
 * visitor flag and shows the "on" toast. A fresh service, built after the first is destroyed,
 * posts the "on" text as an ongoing notification.
 */
package com.security.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ivymobi.applock.free.R;
import com.security.manager.meta.SecurityMyPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTansparentTest {

    @Test
    public void turnsVisitorModeOnAndTheNotificationTellsIt() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The controller is kept so the same service can be destroyed later; startCommand passes
        // flags 0 and start id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.security_visitor_off),
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        assertTrue(Robolectric.buildActivity(SecurityTansparent.class).setup().get().isFinishing());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SecurityMyPref.isVisitorMode());
        assertEquals(app.getString(R.string.security_visitor_on), ShadowToast.getTextOfLatestToast());

        // Destroying the first service has to clear its notification, so that get(0) below reads
        // the new service's notification rather than the stale "off" one.
        service.destroy();
        assertEquals(0, shadowOf(manager).size());
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.security_visitor_on), shown.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_ONGOING_EVENT keeps the user from swiping the visitor-mode notification away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
