/*
 * Checks that CacheUtil keeps login data and VIP info and derives rights from them. Each test
 * parses short JSON with GsonUtil into the cached objects, passes them to CacheUtil's setters,
 * then reads back through its getters and right checks. CacheUtil is reached statically, so every
 * test sets the cache itself before it asserts.
 */
package com.pribevel.wechatrestore;

import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    /**
     * Gson turns the JSON text null into a null object, so this can also store no VIP info at all.
     */
    private static void cacheVipInfo(String json) {
        CacheUtil.setVipInfo(GsonUtil.fromJson(json, VipInfoData.class));
    }

    /**
     * The tests expect these three checks to move together: all true or all false.
     */
    private static void assertVipRights(boolean expected) {
        assertEquals(expected, CacheUtil.isVip());
        assertEquals(expected, CacheUtil.canViewChat());
        assertEquals(expected, CacheUtil.canExportChat());
    }

    @Test
    public void loginDataIsReadBackWithItsVipInfoAndToken() {
        CacheUtil.setLoginData(GsonUtil.fromJson("{username:'u',kefuqq:'1',token:'t',appUrl:'a',maxFileSize:9,"
                + "vipinfo:{vip:true,vipname:'v',endtime:'e',canRecoverImage:true}}", LoginData.class), "p");
        LoginData data = CacheUtil.getLoginData();
        // Joins four fields into one string, so "u", "1", "a" and 9 must give "u1a9".
        assertEquals("u1a9", data.getUsername() + data.getKefuqq() + data.getAppUrl() + data.getMaxFileSize());
        assertEquals("v", data.getVipinfo().getVipname());
        assertEquals("e", data.getVipinfo().getEndtime());
        assertTrue(data.getVipinfo().isCanRecoverImage());
        assertEquals("t", CacheUtil.getToken());
    }

    @Test
    public void vipAndChatRightsHonourTheEndTime() {
        String rights = "{vip:true,canViewChat:true,canExportChat:true";
        // Cases in order: a far-off end time keeps the rights, a past one removes them, no end
        // time keeps them, an unparseable one removes them, and vip false or no info at all gives
        // none.
        cacheVipInfo(rights + ",endtime:'2099-01-01 00:00:00'}");
        assertVipRights(true);
        cacheVipInfo(rights + ",endtime:'2019-01-01 00:00:00'}");
        assertVipRights(false);
        cacheVipInfo(rights + "}");
        assertVipRights(true);
        cacheVipInfo(rights + ",endtime:'not a date'}");
        assertVipRights(false);
        cacheVipInfo("{vip:false}");
        assertVipRights(false);
        cacheVipInfo("null");
        assertVipRights(false);
    }

    @Test
    public void recoverRightsFollowTheVipInfoAndTheFreeTimeIsOver() {
        // Video and file are left out of the JSON, so they must read false.
        cacheVipInfo("{canRecoverImage:true,canRecoverVoice:true}");
        assertTrue(CacheUtil.canRecoverImage());
        assertFalse(CacheUtil.canRecoverVideo());
        assertTrue(CacheUtil.canRecoverVoice());
        assertFalse(CacheUtil.canRecoverFile());
        cacheVipInfo("null");
        assertFalse(CacheUtil.canRecoverImage());
        assertFalse(CacheUtil.isFreeTime());
    }
}
