/*
 * String helpers that format an amount with thousands grouping and two decimals, and that build a
 * URL query string from a map.
 */
package tools;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FormatString
{
   /**
    * 金额转换
    * @param src
    * @return
    */
    public static String getAmoutFormatStr(String src){
        if (src == null){
            return "0";
        }
        StringBuffer sb = new StringBuffer();
        // The pattern rounds to three decimals with grouping, then scale2 cuts to two without
        // rounding: "1234.5678" becomes "1,234.568" and then "1,234.56". A non-numeric src throws
        // from the BigDecimal constructor.
        DecimalFormat df = new DecimalFormat("###,##0.000");
        df.format(new BigDecimal(src), sb, new FieldPosition(0));
        String result = scale2(sb.toString());
        return startWithPoint(result);
    }

    /**
     * 保留两位小数
     * @param param
     * @return
     */
    public static String scale2(String param)
    {
        String temp = null;
        int index_ = param.indexOf(".");
        if (index_ != -1)
        {
            temp = param.substring(index_);
            // temp includes the point, so a length over 3 means more than two digits follow it;
            // for example, "3.14159" becomes "3.14".
            if (temp.length() > 3)
            {
                param = param.substring(0, index_ + 3);
            }
        }
        return param;
    }
    
    /**
     * 转换小数点
     * @param param_
     * @return
     */
    public static String startWithPoint(String param_){
        if (param_ == null) {
            param_ = "0";
        }else if(param_.startsWith(".")){
            param_ = "0" + param_;
        }
        return param_;
    }
    
    public static String postString(Map<String,String> map)  
    {  
        String p = "";  
        // A null or empty map yields an empty string; otherwise values are URI-encoded, keys are
        // not, and pairs follow the map's iteration order.
        boolean bool = (map != null) && (map.size() > 0);  
        if (bool) 
        { 
            Set<String> set = map.keySet(); 
            Iterator<String> it = set.iterator();  
             while (it.hasNext())  
            {  
                String key = it.next(); 
                System.out.println(key+"--"+map.get(key));  
                p += key + "=" + Uri.encode(map.get(key)) + "&";  
            }  
        }  
        if (!TextUtils.isEmpty(p))
            p = "?" + p.substring(0, p.length() - 1);  
        return p;  
    }  
    
    
}
