/*
 * Lazily created singleton that holds the skill resource download entries, plus the fixed keys for
 * the hit, faint and ice-freeze effects. setDownload must fill the array before download,
 * getDownloadLength, initSkillDownloadRes or getAnimi run, because they loop over it directly.
 * destroy frees every entry and clears the array. Progress is measured by how many entries report
 * they are downloaded.
 */
package game.battle.attack.skill;

import game.battle.attack.skill.base.SkillResDownloadInfo;

import xyj.resource.animi.AnimiInfo;

public class SkillRes {
    
    private static SkillRes instance;
    
    /**
     * 击中敌方效果
     */
    public static final String ANIMI_HIT_EFFECT = "hiteffect";

    public static final String IMAGE_HIT_EFFECT = "hiteffect";
    
    /** 眩晕 */
    public static final String ANIMI_FAINT = "xuanyun";
    public static final String IMAGE_FAINT = "xuanyun";

    /**
     * 冻溅
     */
    public static final String ANIMI_ICE_FROZEN = "icefrozen";
    public static final String IMAGE_ICE_FROZEN = "icefrozen";

    
    private SkillRes() {
        
    }
    public static SkillRes getInstance() {
        if (instance == null) {
            instance = new SkillRes();
        }
        return instance;
    }

    public SkillResDownloadInfo[] skillResDownloads;
    
    public void setDownload(SkillResDownloadInfo[] reses) {
        this.skillResDownloads = reses;
    }
    
    /**
     * True only when every entry reports downloaded; an empty array gives true.
     */
    public boolean download() {
        boolean downloadOver = true;
        for (int i = 0; i < skillResDownloads.length; i++) {
            if (!skillResDownloads[i].isDownload()) {
                downloadOver = false;
                continue;
            }
        }
        
        return downloadOver;
    }
    
    public int getDownloadLength(int length) {
        int t = 0;
        for (int i = 0; i < skillResDownloads.length; i++) {
            if (skillResDownloads[i].isDownload()) {
                t++;
                continue;
            }
        }
        // Scales the finished share to length: 3 of 4 entries done with length 200 gives 150. An
        // empty array makes the division throw ArithmeticException.
        return t * length / skillResDownloads.length;
    }
    
    public void initSkillDownloadRes() {
        for (int i = 0; i < skillResDownloads.length; i++) {
            skillResDownloads[i].initAnimi();
        }
    }
    
    public void destroy() {
        // Safe to call again or before setDownload, because the array is checked for null.
        if (skillResDownloads != null) {
            for (int i = 0; i < skillResDownloads.length; i++) {
                skillResDownloads[i].destroy();
            }
            this.skillResDownloads = null;
            
        }
        
    }
    
    public AnimiInfo getAnimi(String key) {
        for (int i = 0; i < skillResDownloads.length; i++) {
            // Returns the animation of the first entry whose aniName equals key, or null if none
            // does. key must not be null, since equals is called on it.
            if (key.equals(skillResDownloads[i].aniName)) {
                return skillResDownloads[i].getAnimi();
            }
        }
        
        return null;
    }
}
