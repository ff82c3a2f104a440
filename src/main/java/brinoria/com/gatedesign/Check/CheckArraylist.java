/*
 * Holds app-wide static state: a shared list of ModelFileRead entries and four int counters or
 * flags, each reached through static getters and setters. Since every member is static, all
 * callers share one copy for as long as the class stays loaded.
 */
package brinoria.com.gatedesign.Check;

import brinoria.com.gatedesign.Model.ModelFileRead;

import java.util.ArrayList;

public class CheckArraylist
{
    /**
     * The list object itself is shared: getFileReads hands out this same instance, so a change
     * made through it is seen by every other caller.
     */
    static ArrayList<ModelFileRead>fileReads= new ArrayList<>();
    static int adshow;
    static int cachecheck;
    static int promotioncheck=0;
    static int clickwall=0;

    public static void setAdshow(int adshow) {
        CheckArraylist.adshow = adshow;
    }

    public static int getClickwall() {
        return clickwall;
    }

    public static void setClickwall(int clickwall) {
        CheckArraylist.clickwall = clickwall;
    }

    public static ArrayList<ModelFileRead> getFileReads()
    {
        return fileReads;
    }




    public static int getAdshow() {
        return adshow;
    }
    /**
     * Unlike the one-argument overload, which assigns a value, this overload adds one to the
     * current count.
     */
    public static void setAdshow()
    {
        adshow++;
    }

    public static int getCachecheck() {
        return cachecheck;
    }

    public static void setCachecheck(int cachecheck) {
        CheckArraylist.cachecheck = cachecheck;
    }

    public static int getPromotioncheck() {
        return promotioncheck;
    }

    public static void setPromotioncheck(int promotioncheck) {
        CheckArraylist.promotioncheck = promotioncheck;
    }

    /**
     * Swaps in a new list object, so later getFileReads calls return the new list.
     */
    public static void setFileReads(ArrayList<ModelFileRead> fileReads) {
        CheckArraylist.fileReads = fileReads;
    }
}
