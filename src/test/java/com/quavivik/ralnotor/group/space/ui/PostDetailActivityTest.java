/*
 * Opens post 11 through GroupPostNavigator from group 61's zone and waits for its title and for a
 * comment showing one reply. It then checks that clicking that comment opens the reply detail
 * screen.
 */
package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertTrue;

import o.GroupPostNavigator;
import o.ServiceLocator2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest extends SpaceScreenTest {

    @Test
    public void theNavigatorOpensThePostWhoseCommentOpensItsReplies() {
        open(GroupZoneActivity.class, "groupId", 61);
        ServiceLocator2.getInstance().get(GroupPostNavigator.class).navigate(driver.current(), "11", 0);
        driver.settle(500);
        waitFor("欢迎加入读书会");
        waitFor("赵敏：我每周都会来，这周读到第五章。（1条回复）");
        driver.click("赵敏：我每周都会来，这周读到第五章。（1条回复）").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof ReplyDetailActivity);
    }
}
