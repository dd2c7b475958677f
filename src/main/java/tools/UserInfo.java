/*
 * Keeps session state in static fields shared across the whole process: token, user id, a login
 * flag, a cached banner list and an invest item. Each of several screens has an int marker that
 * starts at -1 and a boolean that starts false. Nothing here resets any of them, so callers must
 * clear them themselves.
 */
package tools;

import bean.BannerRes;
import bean.InvestRes;

import java.util.List;

public class UserInfo {
    public static String Token;
    public static String UserId;// 用户ID
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getList.
     */
    private static List<BannerRes.Banner> list;
    public static int IntRedPack = -1;
    public static int IntFundRecord = -1;
    public static int IntInvestRecord = -1;
    public static int IntMailRecord = -1;
    public static boolean BooleanFraHome = false;
    public static boolean BooleanRedPack = false;
    public static boolean BooleanFundRecord = false;
    public static boolean BooleanInvestRecord = false;
    public static boolean BooleanMailRecord = false;
    public static int IntFraHome = -1;
    private static InvestRes.InvestItem investItem;
    public static boolean isLogin = false;
    /**
     * LOCK_KEY, HAS_KEY and SH_TOP each hold their own name as text and are not final, unlike
     * LOCK_LAST_TIME.
     */
    public static String LOCK_KEY = "LOCK_KEY";
    public static String HAS_KEY = "HAS_KEY";
    public static final String LOCK_LAST_TIME = "LOCKTIME";
    public static String SH_TOP = "SH_TOP";

    public static List<BannerRes.Banner> getList() {
        return list;
    }

    public static void setList(List<BannerRes.Banner> list) {
        UserInfo.list = list;
    }
    public static InvestRes.InvestItem getInvestItem() {
        return investItem;
    }

    public static void setInvestItem(InvestRes.InvestItem investItem) {
        UserInfo.investItem = investItem;
    }
}
