/*
 * Static helpers shared by the game screens: finding a Spot by id, starting the activity for a
 * spot's game code, picking a title string, resolving image names to drawable ids and building a
 * spot's description text. The codes ZB, ZD, CJ, YJ, JTZD and WB select the activity, and all of
 * them except WB also select a title.
 */
package com.zalvetec.search.ui.game.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.library.utils.ui.ResourceUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.ui.game.SpotGameCJ;
import com.zalvetec.search.ui.game.SpotGameJTZD;
import com.zalvetec.search.ui.game.SpotGameWB;
import com.zalvetec.search.ui.game.SpotGameYJ;
import com.zalvetec.search.ui.game.SpotGameZB;
import com.zalvetec.search.ui.game.SpotGameZD;

import java.util.List;

public class GameHelper {

    /**
     * Linear search by id; returns null when the list or the id is empty or when no spot matches.
     */
    public static Spot getSpot(List<Spot> spots, String spotId) {
        if (!ListUtils.isEmpty(spots) && !TextUtils.isEmpty(spotId)) {
            for (Spot spot : spots) {
                if (spot.getId().equals(spotId)) {
                    return spot;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same null checks, then delegates.
     */
    public static void goSpotGameActivity(Activity activity, Spot spot, boolean overDistance) {
        if (activity != null && spot != null) {
            startSpotGameActivity(activity, spot, overDistance);
        }
    }

    /**
     * An unknown code leaves gameClazz null, and nothing starts. A matching code starts its
     * activity for a result with request code 1 and passes the spot and the overDistance flag.
     */
    public static void startSpotGameActivity(Activity activity, Spot spot, boolean overDistance) {
        if (activity != null && spot != null) {
            String sportName = spot.getSportName();
            Class<?> gameClazz = null;
            if (sportName.equals("ZB")) {
                gameClazz = SpotGameZB.class;
            } else if (sportName.equals("ZD")) {
                gameClazz = SpotGameZD.class;

            } else if (sportName.equals("CJ")) {
                gameClazz = SpotGameCJ.class;
            } else if (sportName.equals("YJ")) {
                gameClazz = SpotGameYJ.class;
            } else if (sportName.equals("JTZD")) {
                gameClazz = SpotGameJTZD.class;
            } else if (sportName.equals("WB")) {
                gameClazz = SpotGameWB.class;

            }

            if (gameClazz != null) {
                CommIntent.getInstance(activity, gameClazz).with("Spot", spot)
                        .with("overDistance", overDistance).startForResult(1);

            }
        }
    }

    /**
     * Codes without a title, such as WB, fall back to the app name.
     */
    public static int getSportGameTitle(String name) {
        int id = R.string.app_name;
        if (name.equals("ZB")) {
            id = R.string.game_zb;
        } else if (name.equals("ZD")) {
            id = R.string.game_zd;
        } else if (name.equals("CJ")) {
            id = R.string.game_cj;
        } else if (name.equals("YJ")) {
            id = R.string.game_yj;
        } else if (name.equals("JTZD")) {
            id = R.string.game_jtzd;
        }

        return id;
    }

    /**
     * Returns 0 when the context or the name is missing; for example, bg_game.png becomes bg_game
     * before the lookup.
     */
    public static int getDrawableResouce(Context context, String url) {
        int resId = 0;
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url.contains(".png")) {
                url = url.replaceAll(".png", "");
            }
            resId = ResourceUtils.getDrawableResourceId(context, url);
        }
        return resId;
    }

    public static String getGameDesc(Spot spot) {
        String result = "";
        if(spot == null){
            return result ;
        }
        // Uses the spot's own description first and falls back to its task's description when that
        // is empty.
        result = spot.getSportDesc();
        
        if (TextUtils.isEmpty(result) && spot.getTask() !=null) {
            result = spot.getTask().getTaskDesc();
        }
        
        //把文本中的 \n 字样换成换行符
        if (!TextUtils.isEmpty(result)) {
                result = result.replaceAll("\\\\n","\\\n");
        }        
        // If both sources are empty or null, the result is an empty string, never null.
        if(TextUtils.isEmpty(result)){
            result ="";
        }
        return result ;
    }

}
