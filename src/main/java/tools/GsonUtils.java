/*
 * Turns JSON response text into typed objects with Gson, mostly by reading a top-level "data"
 * field first. parse is the bare Gson conversion, and parseData reuses it on the text of "data".
 * getListArray and getData instead go into the "data" object and pick one named array or object
 * from it. These three catch JSON and Gson syntax errors, print the stack trace, and return null
 * or a list that may be empty or partial.
 */
package tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    public static <T> T parse(String string,Class<T> c){
        Gson gson = new Gson();
        return gson.fromJson(string,c);
    }

    public static <T>T parseData(String string,Class<T> c){

        T t = null;
        // A null or empty string skips parsing, so the method returns null.
        if(!TextUtils.isEmpty(string)){
            try {
                JSONObject json = new JSONObject(string);
                // A missing "data" key throws JSONException, which is caught below and leaves t as
                // null.
                String result = json.getString("data");
                t = parse(result,c);
            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return t ;
    }

    /**
     * 解析其中的一个数组
     */
    public static <T> List<T> getListArray(String jsonString,String hasValue,  Class<T> cls){
        List<T> list = new ArrayList<T>();
        try {
            JSONObject rootJson = new JSONObject(jsonString);
            JSONObject json = rootJson.getJSONObject("data");
            JSONArray ships= json.getJSONArray(hasValue);
            // Each array element is converted on its own, so a bad third element ends the loop and
            // returns a list holding only the first two.
            for (int i = 0; i < ships.length(); i++) {
                Gson gson = new Gson();
                T t = gson.fromJson(ships.get(i).toString(),cls);
                list.add(t);
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析单个对象
     */
    public static <T> T getData(String jsonString,String hasValue,Class<T> cls){
        T data = null;
        try{
            JSONObject rootJson = new JSONObject(jsonString);
            JSONObject json = rootJson.getJSONObject("data");
            // A missing key or a value that is not an object throws, leaving data null.
            JSONObject value= json.getJSONObject(hasValue);
            Gson gson = new Gson();
            data = gson.fromJson(value.toString(),cls);

        }catch (JSONException | JsonSyntaxException e){
            e.printStackTrace();
        }
        return data;
    }
}
