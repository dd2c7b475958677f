package server;

import java.util.Map;

/** The HTML pages the app's web views load (GET shows, POST to the same path does the change). */
class Pages {
    static final String[] REPAY = {"1", "等额本息", "5", "按月计息，到期还本", "10", "按天计息，按月付息，到期还本", "15", "一次性还本付息"};
    static final String[] STATE = {"300", "募集中", "330", "即将上线", "340", "项目预告", "400", "募集成功", "500", "回款中", "600", "回款完毕"};

    static Object page(Server s, String path, Map<String, String> p, Data.User u, boolean post) {
        String note = "";
        switch (path) {
            case "/recharge/openAccount.do":
                if (u == null) {
                    return html("开户", "<p>请先登录</p>");
                }
                if (post && !u.opened) {
                    u.opened = true;
                    return html("开户", "<p>开户成功</p>");
                }
                if (u.opened) {
                    return html("开户", "<p>您的存管账户已开通</p>");
                }
                return html("开户", "<p>手机号 " + u.mobile + " 开通存管账户</p>"
                        + form(path, p, input("realName", "真实姓名") + input("idNo", "身份证号"), "开户"));
            case "/recharge/getRechargeView.do":
            case "/profile/mymoneyrecords.do": {
                boolean in = path.startsWith("/recharge");
                String title = in ? "充值" : "提现";
                String err = account(u, p);
                if (err != null) {
                    return html(title, err);
                }
                if (post) {
                    double a = Data.round(amount(p));
                    if (!(a > 0)) {
                        note = "请输入正确的金额";
                    } else if (!in && a > u.cash) {
                        note = "可用余额不足";
                    } else {
                        u.cash = Data.round(u.cash + (in ? a : -a));
                        s.d.fund(u, title, a, System.currentTimeMillis(), in);
                        note = title + "成功：" + Server.money(a) + " 元";
                    }
                    note = "<p>" + note + "</p>";
                }
                return html(title, note + "<p>可用余额：" + Server.money(u.cash) + " 元</p>" + form(path, p,
                        (in ? "" : hidden("call", "cash")) + input("amount", title + "金额"), title));
            }
            case "/getLoanInvestH5View.do": {
                Data.Loan l = s.d.loan(p.get("loanId"));
                String err = l == null ? "<p>项目不存在</p>" : account(u, p);
                if (err != null) {
                    return html("投资", err);
                }
                if (post) {
                    double a = Data.round(amount(p));
                    note = l.status() != 300 ? "项目当前不可投资" : !(a > 0) ? "请输入正确的投资金额"
                            : a > u.cash ? "可用余额不足" : a > l.amount - l.bidding ? "超过剩余可投金额" : null;
                    if (note == null) {
                        u.cash = Data.round(u.cash - a);
                        l.bidding = Data.round(l.bidding + a);
                        if (l.bidding >= l.amount) {
                            l.status = 400;
                        }
                        s.d.invest(u, l, a, System.currentTimeMillis(), 2);
                        note = "投资成功：" + Server.money(a) + " 元";
                    }
                    note = "<p>" + note + "</p>";
                }
                return html("投资", note + "<p>" + l.title() + "</p><p>年化收益 " + Server.rate(l.rate + l.add) + "%，期限 " + l.days
                        + " 天</p><p>剩余可投：" + Server.money(l.amount - l.bidding) + " 元，进度 " + l.load() + "%</p><p>可用余额："
                        + Server.money(u.cash) + " 元 <a href=\"https://lending.example/recharge/getRechargeView.do?userId="
                        + esc(p.get("userId")) + "&amp;token=" + esc(token(p)) + "\">充值</a></p>"
                        + form(path, p, hidden("loanId", String.valueOf(l.id)) + input("amount", "投资金额"), "确认投资"));
            }
            case "/loan/detail.do": {
                Data.Loan l = s.d.loan(p.get("loanId"));
                if (l == null) {
                    return null;
                }
                return html("项目详情", "<table>" + row("项目名称", l.title()) + row("借款企业", l.company)
                        + row("借款金额", Server.money(l.amount) + " 元") + row("年化收益", Server.rate(l.rate + l.add) + "%")
                        + row("项目期限", l.days + " 天") + row("还款方式", find(REPAY, l.repayType)) + row("项目状态", find(STATE, l.status()))
                        + row("募集进度", l.load() + "%") + row("上线时间", Data.fmt(Server.FULL, l.online)) + "</table>"
                        + "<p>借款用于企业日常经营周转，到期由借款企业按约定还款。</p>");
            }
            case "/views/news/yk_js.jsp":
                return html("关于我们", "<p>本平台是一家为个人与小微企业提供借贷信息撮合服务的网络借贷信息中介平台。</p>"
                        + "<p>客服热线：400-800-0000</p>");
            case "/serveAgreement.do":
                return html("服务协议", "<p>一、用户注册即表示同意本协议。</p><p>二、平台仅提供借贷信息撮合服务，投资有风险。</p>"
                        + "<p>三、用户应妥善保管账户与密码。</p>");
            case "/secretAgreement.do":
                return html("隐私条款", "<p>一、平台只为提供服务收集必要的个人信息。</p><p>二、未经用户同意，平台不向第三方提供个人信息。</p>");
            default:
                return null;
        }
    }

    static String account(Data.User u, Map<String, String> p) {
        if (u == null) {
            return "<p>请先登录</p>";
        }
        if (!u.opened) {
            return "<p>请先开户</p><a href=\"/recharge/openAccount.do?userId=" + esc(u.id) + "&amp;token=" + esc(token(p)) + "\">去开户</a>";
        }
        return null;
    }

    static double amount(Map<String, String> p) {
        try {
            return Double.parseDouble(p.get("amount").trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static String token(Map<String, String> p) {
        return p.get("token") != null ? p.get("token") : p.get(" cookie");
    }

    static String find(String[] pairs, int key) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i].equals(String.valueOf(key))) {
                return pairs[i + 1];
            }
        }
        return "";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String form(String action, Map<String, String> p, String fields, String button) {
        return "<form method=\"post\" action=\"" + action + "\">" + hidden("token", token(p)) + hidden("userId", p.get("userId"))
                + fields + "<button type=\"submit\">" + button + "</button></form>";
    }

    static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    static String input(String name, String label) {
        return "<p>" + label + " <input name=\"" + name + "\"></p>";
    }

    static String row(String k, String v) {
        return "<tr><td>" + k + "</td><td>" + v + "</td></tr>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
