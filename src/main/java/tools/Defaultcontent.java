package tools;

/**
 * Title and text of the app's shares.
 */
public class Defaultcontent {
    public static String title = "安心出借，稳健收益";
    public static String text = "优质借款项目，期限灵活，收益稳定，快来一起投资吧";
}
