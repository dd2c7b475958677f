package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The server stand-in's state, kept in memory and seeded at start (see Server.java for the facts). */
class Data {
    static final int[] STATUSES = {300, 330, 340, 400, 500, 600};
    static final String[] COMPANIES = {"样例商贸有限公司", "样例物流有限公司", "样例制造有限公司"};
    static final long MIN = 60000L, HOUR = 3600000L, DAY = 86400000L;

    static class Loan {
        int id, status, days, repayType;
        double amount, bidding, rate, add;
        boolean rookie;
        long online;
        String company;

        int status() {
            return status == 330 && System.currentTimeMillis() >= online ? 300 : status;
        }

        int load() {
            return (int) Math.floor(bidding * 100 / amount);
        }

        String title() {
            return "借款项目" + String.format("%03d", id);
        }
    }

    static class User {
        String id, mobile, pass;
        boolean opened;
        double cash;
        List<Invest> invests = new ArrayList<Invest>();
        List<Packet> packets = new ArrayList<Packet>();
        List<Fund> funds = new ArrayList<Fund>();
        List<Msg> mails = new ArrayList<Msg>();
    }

    static class Invest {
        int id, status;
        Loan loan;
        double amount;
        long time;
    }

    static class Packet {
        String id, memo, source;
        int type, status;
        double money;
        long end;

        int status() {
            return status == 0 && end < System.currentTimeMillis() ? 2 : status;
        }
    }

    static class Fund {
        String title;
        long time;
        double amount;
        boolean income;
    }

    static class Msg {
        String id, title, content;
        long time;
    }

    static class Phase {
        int no;
        long due;
        double principal, interest;
        boolean repaid;
    }

    final List<Loan> loans = new ArrayList<Loan>();
    final Map<String, User> users = new HashMap<String, User>();
    final List<Msg> notices = new ArrayList<Msg>();
    int nextInvest = 1, nextUser = 1001, nextPacket = 1, nextMail = 1;

    Data() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 144; i++) {
            Loan l = new Loan();
            int k = (i - 1) / 6;
            l.id = i;
            l.status = STATUSES[(i - 1) % 6];
            l.amount = 50000 * (1 + i % 5);
            l.rate = 8 + i % 4 * 0.5;
            l.add = i % 3 == 0 ? 1 : 0;
            l.days = new int[]{30, 90, 180, 360}[i % 4];
            l.repayType = new int[]{1, 5, 10, 15}[i / 4 % 4];
            l.rookie = i % 10 == 1;
            l.company = COMPANIES[i % 3];
            if (l.status == 300) {
                l.bidding = round(l.amount * ((k * 7 + 10) % 90) / 100);
                l.online = day(-1 - k);
            } else if (l.status == 330) {
                l.online = now + 30 * MIN + k * MIN;
            } else if (l.status == 340) {
                l.online = day(2) + k * HOUR;
            } else {
                l.bidding = l.amount;
                l.online = day(-10 - k);
            }
            loans.add(l);
        }
        User demo = addUser("13800138000", Server.md5("abc12345"));
        demo.opened = true;
        fund(demo, "充值", 50000, day(-400), true);
        for (int k = 0; k < 12; k++) {
            Loan l = loans.get(4 + 6 * k);
            int n = phaseCount(l);
            invest(demo, l, 1000 + 500 * k, day(-10 - k % n * (l.days / n)), 1);
        }
        for (int k = 0; k < 3; k++) {
            invest(demo, loans.get(6 * k), 2000 + 1000 * k, day(-1 - k) + 2 * HOUR, 2);
        }
        for (int k = 0; k < 4; k++) {
            Loan l = loans.get(5 + 6 * k);
            Invest iv = invest(demo, l, 3000 + 1000 * k, day(-l.days - 30 - k), 3);
            double back = 0;
            for (Phase ph : phases(iv)) {
                back += ph.principal + ph.interest;
            }
            fund(demo, "回款", back, iv.time + l.days * DAY, true);
        }
        fund(demo, "红包兑现", 8.88, day(-20), true);
        fund(demo, "提现", 1000, day(-5), false);
        demo.cash = 8000;
        packet(demo, 1, 10, "注册奖励", "注册红包", day(30), 0);
        packet(demo, 1, 5.5, "邀请好友奖励", "邀请红包", day(60), 0);
        packet(demo, 2, 20, "单笔投资满5000元可用", "活动红包", day(30), 0);
        packet(demo, 2, 50, "单笔投资满10000元可用", "活动红包", day(90), 0);
        packet(demo, 1, 8.88, "首投奖励", "首投红包", day(10), 1);
        packet(demo, 2, 30, "单笔投资满5000元可用", "活动红包", day(15), 1);
        packet(demo, 1, 6, "节日红包", "活动红包", day(-10), 2);
        packet(demo, 2, 15, "单笔投资满3000元可用", "活动红包", day(-3), 2);
        String[][] mails = {{"开户成功通知", "<p>您的存管账户已开通。</p>"},
                {"投资成功通知", "<p>您投资的项目已成功。</p>"},
                {"回款到账通知", "<p>您的一笔回款已到账。</p>"},
                {"客服热线", "tel:4008000000"},
                {"红包到账通知", "<p>您获得了一个现金红包。</p>"},
                {"系统升级通知", "<p>系统将于本周日凌晨升级。</p>"}};
        for (int k = 0; k < mails.length; k++) {
            demo.mails.add(msg(mails[k][0], mails[k][1], day(k - 30)));
        }
        User other = addUser("13900139000", Server.md5("abc12345"));
        packet(other, 1, 10, "注册奖励", "注册红包", day(30), 0);
        for (int k = 1; k <= 22; k++) {
            Msg m = k == 21 ? msg("客服热线调整", "tel:4008000000", day(k - 40))
                    : msg("平台公告第" + k + "号", "<p>平台公告第" + k + "号的内容。</p>", day(k - 40));
            m.id = String.valueOf(k);
            notices.add(m);
        }
    }

    User addUser(String mobile, String pass) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.pass = pass;
        users.put(mobile, u);
        return u;
    }

    Loan loan(String id) {
        for (Loan l : loans) {
            if (String.valueOf(l.id).equals(id)) {
                return l;
            }
        }
        return null;
    }

    Invest invest(User u, Loan l, double amount, long time, int status) {
        Invest iv = new Invest();
        iv.id = nextInvest++;
        iv.loan = l;
        iv.amount = amount;
        iv.time = time;
        iv.status = status;
        u.invests.add(iv);
        fund(u, "投资", amount, time, false);
        return iv;
    }

    void fund(User u, String title, double amount, long time, boolean income) {
        Fund f = new Fund();
        f.title = title;
        f.amount = round(amount);
        f.time = time;
        f.income = income;
        u.funds.add(f);
    }

    void packet(User u, int type, double money, String memo, String source, long end, int status) {
        Packet p = new Packet();
        p.id = String.valueOf(nextPacket++);
        p.type = type;
        p.money = money;
        p.memo = memo;
        p.source = source;
        p.end = end;
        p.status = status;
        u.packets.add(p);
    }

    Msg msg(String title, String content, long time) {
        Msg m = new Msg();
        m.id = String.valueOf(nextMail++);
        m.title = title;
        m.content = content;
        m.time = time;
        return m;
    }

    static int phaseCount(Loan l) {
        return l.repayType == 15 ? 1 : Math.max(1, l.days / 30);
    }

    /** Equal principal for type 1, principal at the end otherwise; interest spread evenly. */
    static List<Phase> phases(Invest iv) {
        Loan l = iv.loan;
        int n = phaseCount(l);
        long now = System.currentTimeMillis();
        double interest = round(iv.amount * (l.rate + l.add) / 100 * l.days / 360 / n);
        double per = round(iv.amount / n), paid = 0;
        List<Phase> list = new ArrayList<Phase>();
        for (int k = 1; k <= n; k++) {
            Phase ph = new Phase();
            ph.no = k;
            ph.due = iv.time + k * (l.days / n) * DAY;
            ph.principal = l.repayType != 1 ? (k == n ? iv.amount : 0) : (k == n ? round(iv.amount - paid) : per);
            paid += per;
            ph.interest = interest;
            ph.repaid = iv.status == 3 || iv.status == 1 && ph.due <= now;
            list.add(ph);
        }
        return list;
    }

    static <T> List<T> sorted(List<T> list, Comparator<T> c) {
        List<T> copy = new ArrayList<T>(list);
        Collections.sort(copy, c);
        return copy;
    }

    /** Today at 10:30 plus the given days. */
    static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
