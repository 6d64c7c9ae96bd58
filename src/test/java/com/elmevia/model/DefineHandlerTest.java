package com.elmevia.model;

import android.content.Context;

import com.common.http.NativeType;
import com.module.enter_module.NewcomersType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The server's codes pick the screens, and the personal centre's badges come from the unread
 * replies HttpTask stores.
 */
@RunWith(RobolectricTestRunner.class)
public class DefineHandlerTest {

    @Test
    public void codesMapToTheirTypesAndUnknownCodesToTheFallback() {
        assertEquals(NativeType.Type_RXBL, DefineHandler.getNativeType("RXBL"));
        assertEquals(NativeType.Type_djfzx, DefineHandler.getNativeType("djfzx"));
        assertEquals(NativeType.Type_XYZX_TXL, DefineHandler.getNativeType("XYZX_TXL"));
        assertEquals(NativeType.Type_Service_H5, DefineHandler.getNativeType("Service_H5"));
        assertEquals(NativeType.Type_Other, DefineHandler.getNativeType("WXYZ"));
        assertEquals(NativeType.Type_Other, DefineHandler.getNativeType(""));

        assertEquals(NewcomersType.Type_ZDY_008, DefineHandler.getNewcomersType("ZDY_008"));
        assertEquals(NewcomersType.Type_HSEJ_001, DefineHandler.getNewcomersType("HSEJ_001"));
        assertEquals(NewcomersType.Type_Unknown, DefineHandler.getNewcomersType("ZDY_999"));
    }

    @Test
    public void unreadCountsComeFromTheStoredRepliesAndShowOnlyWhenLoggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, DefineHandler.getAllUnreadCount(context));

        // the "item" objects of the UserUntreated and UserOrdersCount replies, as HttpTask stores them
        SharedPreferenceHandler.saveMsgNotify(context, "{\"msg\":2,\"chat\":1,\"integral\":30}");
        SharedPreferenceHandler.saveMallUnread(context, "{\"obligation\":1,\"receiving\":0,\"evaluate\":\"3\",\"refund\":0}");
        assertEquals(30, DefineHandler.getMsgNotifyType(context, "integral"));
        assertEquals(3, DefineHandler.getMallUnreadWithType(context, "evaluate"));
        assertEquals(2 + 1 + 1 + 3, DefineHandler.getAllUnreadCount(context));
        assertFalse(DefineHandler.isShowRedPoint(context));
        assertFalse(DefineHandler.isMsgMyfriendVisible(context));

        SharedPreferenceHandler.saveUserInfo(context, "{\"id\":\"7\"}");
        assertTrue(DefineHandler.isShowRedPoint(context));
        assertTrue(DefineHandler.isMsgMyfriendVisible(context));

        // reading the chats clears their count only
        DefineHandler.updateMsgNotify(context, "chat");
        assertFalse(DefineHandler.isMsgMyfriendVisible(context));
        assertEquals(2, DefineHandler.getMsgNotifyType(context, "msg"));
        assertEquals(2 + 1 + 3, DefineHandler.getAllUnreadCount(context));
    }
}
