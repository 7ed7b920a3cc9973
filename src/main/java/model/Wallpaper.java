package model;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A double wallpaper: the first image goes to the lock screen, the second to the home screen.
 */
public class Wallpaper implements Serializable {
    public String id;
    public String link;
    public String firstImageUrl;
    public String firstThumbUrl;
    public String secondImageUrl;
    public String secondThumbUrl;

    public static ArrayList<Wallpaper> parseList(String json) {
        return new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("list"),
                new TypeToken<ArrayList<Wallpaper>>() {}.getType());
    }
}
