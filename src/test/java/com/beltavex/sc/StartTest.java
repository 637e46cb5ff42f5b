/*
 * Robolectric tests of signing in, upgrading an old local database at start, downloading, being
 * blocked, and logging out. Results are read from toasts, the Myprefs shared preferences and the
 * local database opened through DatabaseConnection.
 */
package com.beltavex.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltavex.sc.Activities.DashboardActivity;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Utils.DatabaseConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue "Start": sign-in, download, logout and the tiles that need the download. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void signInOpensTheDashboardOfTheUsersTypeWithThatUsersData() throws Exception {
        // PSR2 signs in first, so the beat names checked below show the local data now belongs to
        // PSR1.
        AppDriver.signIn("PSR2", "1234");
        DashboardActivity psr = AppDriver.signIn("PSR1", "1234");
        assertNotNull(psr.findViewById(R.id.detailLyout1));
        // userType distinguishes the dashboards: "0" for PSR1 and "11" for SO1, each with its own
        // layout view.
        assertEquals("0", prefs().getString("userType", ""));
        assertEquals("MG ROAD,STATION ROAD", ManagerWorkTest.one(new DatabaseConnection(psr), "select group_concat(BeatName) from PSRBeatMaster"));

        DashboardActivity manager = AppDriver.signIn("SO1", "1234");
        assertNotNull(manager.findViewById(R.id.cytdtext));
        assertEquals("11", prefs().getString("userType", ""));
    }

    /** A phone holding the app's database of version 3 has it upgraded when the app starts, and signs in. */
    @Test
    public void aVersion3DatabaseIsUpgradedAtStart() throws Exception {
        // The database is created at version 3 with old tables before any sign-in, so the app
        // meets it at start; afterwards it must report version 9.
        SQLiteDatabase v3 = RuntimeEnvironment.getApplication().openOrCreateDatabase("Safechem.db", Context.MODE_PRIVATE, null);
        v3.execSQL("create table Heirarchy(dealerid text,dealername text,area text,so text,asm text,customercode text,mobileNo text)");
        v3.execSQL("create table Line(producT_SUBCATEGORY text, producT_NICKNAME text, qty text, amount text)");
        v3.execSQL("create table postretailerinfo(retailercode text,retailername text,mobile text,channelgroup text,retaileraddress text,email text,contactperson text,gstin text)");
        v3.setVersion(3);
        v3.close();
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        assertEquals(9, new DatabaseConnection(d).getReadableDatabase().getVersion());
    }

    @Test
    public void signInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        Splash wrong = AppDriver.typeCredentials("PSR1", "9999");
        AppDriver.until("answer", () -> "Invalid User Id or Password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the sign-in screen open.
        assertTrue(!wrong.isFinishing());

        Splash empty = AppDriver.typeCredentials("PSR1", "");
        // No wait is needed for the empty password: its toast is already shown when
        // typeCredentials returns.
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        assertTrue(!empty.isFinishing());
    }

    @Test
    public void downloadFillsTheLocalTablesAndABlockedUserIsSignedOut() throws Exception {
        final DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        d.findViewById(R.id.download).performClick();
        AppDriver.drainTasks();
        // After the tasks are drained the latest toast is still "Data is Downloading"; the success
        // toast comes only later.
        assertEquals("Data is Downloading", ShadowToast.getTextOfLatestToast());
        AppDriver.until("download", () -> "Data Sync Successful".equals(ShadowToast.getTextOfLatestToast()));
        DatabaseConnection db = new DatabaseConnection(d);
        assertTrue(db.getSynccount().getCount() > 40);
        assertTrue(db.getFreeitemgroupCount().getCount() > 0);
        assertTrue(db.getReadableDatabase().rawQuery("select * from PSRRetailerMaster", null).getCount() > 0);

        // For the blocked user the download clears the stored userid and closes the dashboard.
        DashboardActivity blocked = AppDriver.signIn("PSR9", "1234");
        blocked.findViewById(R.id.download).performClick();
        AppDriver.drainTasks();
        assertEquals("You are Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("userid", ""));
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void logoutFromTheDrawerReturnsToSplash() throws Exception {
        DashboardActivity d = AppDriver.signIn("PSR1", "1234");
        AppDriver.drawer(d, R.id.logout);
        // Logout asks for confirmation; the positive button leads to the sign-in screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.next(d, Splash.class);
        assertTrue(d.isFinishing());
    }

    /**
     * The same preferences file, Myprefs, is read in every check of userType and userid.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
    }
}
