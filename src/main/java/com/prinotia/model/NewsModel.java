/*
 * News item parsed from a JSON object, with helpers that format its seconds-based time and build
 * share, HTML and keyword-highlighted text. getHighLightText drives replace, which swaps only
 * whole-word matches and uses isLetter to judge word boundaries. The author and translate fields
 * classify each item as news, weibo or twitter, the same split the list adapters use to pick a row
 * layout.
 */
package com.prinotia.model;

import android.content.Context;
import android.text.TextUtils;

import com.prinotia.util.LogUtil;
import com.prinotia.util.custom.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsModel extends BaseModel{

    private static final String tag = NewsModel.class.getSimpleName();

    public String shareURL;
    public String clickURL;
    public String searchURL;

    public String author;
    public String avatar;

    /**
     * Unix time in seconds, matching the utime field; the JSON constructor overwrites it.
     */
    public long time = System.currentTimeMillis() / 1000;

    public String[] tempURLS = new String[]{
            "https://wx4.sinaimg.cn/mw690/6e1068adly1fnyh5zpmowj20v91voapz.jpg",
            "https://wx3.sinaimg.cn/mw690/70a90346ly1fnygzdlmlqj20gn0g5dml.jpg",
            "https://wx3.sinaimg.cn/mw690/66ad8542ly1fnyh85tgnij20xc0nh77r.jpg",
            "https://wx2.sinaimg.cn/mw690/66ad8542ly1fnyh85vaswj20xc0outeg.jpg",
            "https://wx4.sinaimg.cn/mw1024/671ee283ly1fnyg0y7xkcj20k00xcdu7.jpg",
            "https://wx4.sinaimg.cn/mw690/66ad8542ly1fnyh85uo2qj20xc0ncn20.jpg",
            "https://wx1.sinaimg.cn/mw1024/671ee283ly1fnyg0xqv31j20k00xgk6t.jpg"
    };

    public String title;
    public String desc;

    public String translate;
    public String originURL;

    public ArrayList<String> imgs = new ArrayList<>();

    public String followURL;

    public NewsModel (String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    /**
     * optString and optLong do not throw on missing keys, so an absent string becomes empty and an
     * absent utime becomes 0.
     */
    public NewsModel(JSONObject newsJson) {
        id = newsJson.optString("_id");
        title = newsJson.optString("title");
        desc = newsJson.optString("content");
        translate = newsJson.optString("translate");

        originURL = newsJson.optString("href");

        author = newsJson.optString("author");
        avatar = newsJson.optString("avatar");

        time = newsJson.optLong("utime");

        clickURL = newsJson.optString("clickurl");
        shareURL = newsJson.optString("shareurl");
        searchURL = newsJson.optString("searchurl");
        followURL = newsJson.optString("followurl");

        if (originURL != null) {
            originURL = originURL.trim();
        }

        // A missing imgs array leaves the list empty; empty entries are skipped so indices stay
        // dense for the image grid.
        JSONArray imgsArr = newsJson.optJSONArray("imgs");
        if (imgsArr != null) {
            for (int i=0;i<imgsArr.length();i++) {
                String imgURL = imgsArr.optString(i);
                if (!TextUtils.isEmpty(imgURL)) {
                    imgs.add(imgURL);
                }
            }
        }
    }

    public String getTimeString (Context context) {

        // Passes the seconds value as a decimal string, e.g. 1500000000 becomes "1500000000".
        return TimeUtil.createTime(context, "" + time);
    }

    public String getTimeStringYYMMDD () {

        Calendar calendar = Calendar.getInstance();
        // Seconds are scaled to milliseconds; time is a long, so the product is computed in long
        // arithmetic.
        calendar.setTime(new Date(this.time * 1000));

        String format = "HH:mm yyyy-MM-dd";

        // Formats in the default locale and time zone; time 0 in UTC gives 00:00 1970-01-01.
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    public String getShareText() {
        // Puts the title in square brackets before the text, e.g. title A and desc B give 【A】B; an
        // empty title returns desc alone.
        return TextUtils.isEmpty(title) ? desc : "【" + title + "】" + desc;
    }

    public String getHtmlText() {
        return TextUtils.isEmpty(title) ? desc : "<font color=\"#ea8f00\">【" + title + "】</font>" + desc;
    }

    public String getHighLightText(ArrayList<String> words) {

        String value = desc;

        // A null or empty list returns desc unchanged.
        if (words != null && !words.isEmpty()) {

            String originValue = desc;

            // Each word is matched only in its all-lowercase and all-uppercase forms, so mixed
            // case such as Btc is left alone. For example, word btc on desc "BTC up" wraps BTC in
            // the blue font tag and leaves " up".
            for(String coin : words) {

                LogUtil.i(tag, "word dddd = " + coin);

                String temp = "<font color=\"#0099fa\">" + coin.toUpperCase() + "</font>";

                originValue = replace(originValue, coin.toLowerCase(), temp);

                originValue = replace(originValue, coin.toUpperCase(), temp);
            }
            value = originValue;
        }

        return value;
    }

    /**
     * Replaces every non-overlapping occurrence of target except where the match touches a letter
     * on either side, so only standalone words are swapped. A null target or replacement throws
     * NullPointerException, and with no match the input is returned as is.
     */
    public String replace(String value, CharSequence target, CharSequence replacement) {
        if (target == null) {
            throw new NullPointerException("target == null");
        }
        if (replacement == null) {
            throw new NullPointerException("replacement == null");
        }
        String targetString = target.toString();
        int matchStart = value.indexOf(targetString, 0);
        if (matchStart == -1) {
            return value;
        }
        String replacementString = replacement.toString();
        int endOfLastMatch = 0;

        int thisLength = value.length();
        int targetLength = targetString.length();
        if(targetLength == 0) {
            //If the target is empty, then we need to insert the replacement before
            // every character in the string.
            int resultLengthHint = thisLength +  (thisLength + 1) * replacementString.length();
            StringBuilder result = new StringBuilder(resultLengthHint);
            result.append(replacementString);
            for(int i = 0; i != thisLength; i++) {
                result.append(value.charAt(i));
                result.append(replacementString);
            }
            value = result.toString();
        } else {
            StringBuilder result = new StringBuilder(thisLength);
            do {
                // Copies the unmatched text between the previous match and this one.
                for(int i = endOfLastMatch; i < matchStart; i++) {
                    result.append(value.charAt(i));
                }

                // a match that is part of a longer word is kept as it is
                boolean isWordsValue = false;

                // Example: in "eth ethx" with target eth, the match at 0 is followed by a space
                // and is replaced, while the match at 4 is followed by x and is kept.
                if ((matchStart > 0 && isLetter(value.charAt(matchStart - 1)))
                        || ((matchStart + targetLength) < value.length() && isLetter(value.charAt(matchStart + targetLength)))) {
                    isWordsValue = true;
                }

                if (isWordsValue) {
                    result.append(targetString);
                } else {
                    result.append(replacementString);

                }

                endOfLastMatch = matchStart + targetLength;
                // Searching resumes after the match, so overlapping occurrences are not found.
                matchStart = value.indexOf(targetString, endOfLastMatch);
            } while(matchStart != -1);
            for(int i = endOfLastMatch; i < thisLength; i++) {
                result.append(value.charAt(i));
            }
            value = result.toString();
        }
        return value;
    }

    /**
     * Whitespace trims to empty and returns false. Otherwise the result is true only when the
     * uppercased character is one of A to Z, so digits and punctuation are not letters. Every
     * non-blank call is logged.
     */
    public boolean isLetter(char ch) {

        boolean result = false;

        String chStr = "" + ch;

        chStr = chStr.trim();

        if (!TextUtils.isEmpty(chStr)) {

            LogUtil.i(tag, "isLetter chStr = " + chStr + " ch = " + ch);

            String con = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z";

            if (con.contains(chStr.toUpperCase())) {
                result = true;
            }
        }

        return result;
    }


    public String getContent () {
        return desc;
    }

    /**
     * Exactly one of isNews, isWeibo and isTwitter holds: no author means news, an author without
     * a translation means weibo, and an author with a translation means twitter.
     */
    public boolean isNews () {
        return TextUtils.isEmpty(author);
    }

    public boolean isWeibo () {
        return !TextUtils.isEmpty(author) && TextUtils.isEmpty(translate);
    }

    public boolean isTwitter () {
        return !TextUtils.isEmpty(author) && !TextUtils.isEmpty(translate);
    }

}
