/*
 * Converts a Facebook Graph profile with its access token, and a Google account, into SmartUser
 * objects with AccountConverter. Each user is saved through UserStore.saveUser, and the JSON kept
 * under the user key of the fw_login_user preferences is read back. The assertions pin the stored
 * field names and values: authType 1 for Facebook and 2 for Google, the Facebook token in both
 * accessToken and authCode, the gender code, and a profile photo URL built from the Graph id.
 */
package com.fw.basemodules.login.account;

import android.app.Application;
import android.content.Context;

import com.alralor.sim.game.savecats.TestSupport;
import com.facebook.FacebookAccounts;
import com.fw.basemodules.login.UserStore;
import com.fw.basemodules.login.users.SmartUser;
import com.google.android.gms.auth.api.signin.GoogleAccounts;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** AccountConverter's Facebook and Google users, read as UserStore keeps them. */
@RunWith(RobolectricTestRunner.class)
public class AccountConverterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void facebookAndGoogleUsers() throws Exception {
        JSONObject graph = new JSONObject().put("id", "1001").put("name", "Ann Lee").put("first_name", "Ann")
                .put("last_name", "Lee").put("email", "ann@example.com").put("gender", "female");
        // The token's user id matches the Graph id.
        JSONObject facebook = kept(AccountConverter.fromFacebookJson(graph, FacebookAccounts.accessToken("fb-token", "1001")));
        assertEquals(1, facebook.getInt("authType"));
        assertEquals("fb-token", facebook.getString("accessToken"));
        // The Facebook token is stored a second time as authCode.
        assertEquals("fb-token", facebook.getString("authCode"));
        assertEquals("1001", facebook.getString("userId"));
        assertEquals("Ann Lee", facebook.getString("username"));
        assertEquals("Ann", facebook.getString("firstName"));
        assertEquals("Lee", facebook.getString("lastName"));
        assertEquals("ann@example.com", facebook.getString("email"));
        // "female" becomes gender code 1.
        assertEquals(1, facebook.getInt("gender"));
        // The photo URL is built from the Graph id, asking for the large size.
        assertEquals("https://graph.facebook.com/1001/picture?type=large", facebook.getString("profilePhoto"));
        // Gender names match exactly; any other text leaves it unknown.
        graph.put("gender", "Male");
        // A changed gender name maps to -1.
        assertEquals(-1, kept(AccountConverter.fromFacebookJson(graph, FacebookAccounts.accessToken("t", "1001"))).getInt("gender"));

        // With the account's last argument null, the stored user has no profilePhoto key.
        JSONObject google = kept(AccountConverter.fromGoogleAccount(
                GoogleAccounts.account("g-7", "bo@example.com", "Bo Park", "Bo", "Park", null)));
        assertEquals(2, google.getInt("authType"));
        assertEquals("g-7", google.getString("userId"));
        // For Google, username holds the email and the full name goes to displayName.
        assertEquals("bo@example.com", google.getString("username"));
        assertEquals("Bo Park", google.getString("displayName"));
        assertEquals("Bo", google.getString("firstName"));
        assertEquals("Park", google.getString("lastName"));
        assertFalse(google.has("profilePhoto"));
    }

    private static JSONObject kept(SmartUser user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reading back what UserStore wrote makes the assertions check the stored field names, not
        // just the SmartUser object.
        UserStore.saveUser(app, user);
        return new JSONObject(app.getSharedPreferences("fw_login_user", Context.MODE_PRIVATE).getString("user", null));
    }
}
