/*
 * Exercises the account state that AccountRepository stores: the token deciding isLogin, a user
 * read back with its nested address and regions, and clearUseData removing the login data while
 * the agreement flag stays. Each test first initialises DataInterface with the application before
 * any repository call.
 */
package cn.evmerix.data.data.provider.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.RegionBean;
import cn.evmerix.data.data.bean.user.UserBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRepositoryTest {

    @Before
    public void setUp() {
        DataInterface.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSavedTokenDecidesLogin() {
        assertFalse(AccountRepository.isLogin());

        AccountRepository.saveToken("t1");
        assertTrue(AccountRepository.isLogin());
        assertEquals("t1", AccountRepository.getToken());

        // An empty token counts as logged out, the same as the initial state with no token saved.
        AccountRepository.saveToken("");
        assertFalse(AccountRepository.isLogin());
    }

    @Test
    public void theSavedUserComesBackWithItsAddress() {
        UserBean user = new UserBean();
        user.id = 5;
        user.nickname = "Ann";
        user.address = new AddressBean();
        user.address.is_default = true;
        RegionBean region = new RegionBean();
        region.name = "north";
        user.address.regions = Collections.singletonList(region);
        AccountRepository.saveUser(user);

        // The user read back keeps its nested objects: the address flag and the region list.
        UserBean saved = AccountRepository.getUser();
        assertEquals(5, saved.id);
        // getDisplayName gives the nickname when one is set.
        assertEquals("Ann", saved.getDisplayName());
        assertTrue(saved.address.is_default);
        assertEquals("north", saved.address.regions.get(0).name);
    }

    @Test
    public void clearUseDataLogsOutButKeepsTheAgreement() {
        AccountRepository.saveToken("t1");
        AccountRepository.saveUser(new UserBean());
        AccountRepository.setUnLockErrorCount(3);
        AccountRepository.saveAgreement(true);

        // Clears the token, the user and the unlock error count, but isAgreement stays true.
        AccountRepository.clearUseData();

        assertFalse(AccountRepository.isLogin());
        assertNull(AccountRepository.getUser());
        assertEquals(0, AccountRepository.getUnLockErrorCount());
        assertTrue(AccountRepository.isAgreement());
    }
}
