/*
 * Describes one catalogue game, mostly as string fields filled by setters, with getters that turn
 * null into an empty string. On top of the raw fields it derives values: a free flag from state, a
 * five-point score from the sizeRatio text, a byte count from the fileSize text, and a
 * semicolon-joined form of the tag list. GameList reads getState, getGameType, getOs and isFree to
 * filter entries.
 */
package com.solsatra.android.gdc.model;

import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GDCUtil;

import java.util.ArrayList;

public class GameEntry implements GameCategories {

    private String bundleId = null;
    private String title = null;
    private String subtitle = null;
    private String iconUrl = null;
    private String thumbUrl = null;
    private String description = null;
    private String category = null;
    private String rating = null;
    private String genre = null;
    private String developer = null;
    private String sizeRatio = null;
    private String fileSize = null;
    private String tag = null;
    private String gameType = null;
    private String state = null;
    private String version = null;
    private String revision = null;
    private String platform = null;
    private String os = null;
    private String language = null;
    private String region = null;

    private boolean featured = false;
    private boolean premium = false;
    private boolean sponsored = false;
    private boolean updated = false;
    private boolean enabled = true;

    /**
     * Path fields start empty rather than null, though their setters accept null and the getters
     * hide it.
     */
    private String basePath = "";
    private String imagePath = "";
    private String screenshotPath = "";
    private String bannerPath = "";
    private String videoPath = "";
    /**
     * Read through getPriority, which also maps null or empty back to "0".
     */
    private String priority = "0";

    /**
     * Separate from the single tag field: this list backs addTag, joinTags and setTags, and must
     * stay non-null for those calls.
     */
    private ArrayList tags;

    /**
     * Repeats the field defaults and creates the tag list, so addTag works on a new entry without
     * calling setTags first.
     */
    public GameEntry() {
        priority = "0";
        enabled = true;
        tags = new ArrayList();
    }

    /**
     * True only when the tag field is non-null and non-empty.
     */
    private boolean hasTag() {
        return (tag != null && !tag.equalsIgnoreCase(""));
    }

    public void addTag(String t) {
        tags.add(t);
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Prefixes every tag with ';' and then drops the first character, so ["a","b"] becomes ";a;b"
     * and then "a;b". With no tags the result is empty.
     */
    public String joinTags() {
        String tagsAsString = "";
        for (int ii = 0; ii < tags.size(); ++ii) {
            tagsAsString += ";" + (String) tags.get(ii);
        }
        return tagsAsString.length() > 0 ? tagsAsString.substring(1) : tagsAsString;
    }

    public String getBasePath() {
        return basePath != null ? basePath : "";
    }

    /**
     * Free means state is exactly "0"; a null state counts as not free.
     */
    public boolean isFree() {
        return (state != null) ? state.equals("0") : false;
    }

    /**
     * Unlike GameList.getF2pGames, this compares the whole game type ignoring case, so "xf2p"
     * counts as non-f2p here. State must also be "0".
     */
    public boolean isNonF2p() {
        return !getGameType().equalsIgnoreCase("f2p")
            && getState().equalsIgnoreCase("0");
    }

    /**
     * Reads sizeRatio as "rating/count" and scales it to five: "4/8" gives 4*5/8 = 2.5. A null
     * ratio, or one without '/', throws inside the try, is logged and yields 0. A count of 0 does
     * not throw but gives float Infinity or NaN.
     */
    public float computeScore() {
        float value = 0.0f;
        try {
            // size holds the index of '/', so the rating is the text before it and the count is
            // the text after it.
            int size = sizeRatio.indexOf("/");
            float rating = Float.parseFloat(sizeRatio.substring(0, size));
            int numRating = Integer.parseInt(sizeRatio.substring(size+1));
            value = (rating * 5.0f) / (float) numRating;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return value;
    }

    /**
     * Null or empty priority reads as "0", so callers always get a non-empty value.
     */
    public String getPriority() {
        return (priority != null && !priority.equals("")) ? priority : "0";
    }

    public void setImagePath(String imgPath) {
        this.imagePath = imgPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares only when hasTag holds; otherwise returns false without splitting.
     */
    public boolean hasMatchingTag() {

        boolean matchFound = false;

        if (hasTag()) {

            String strLabels = "";
            String[] aLabels = strLabels.split(",");

            for (int ii = 0; ii < aLabels.length; ++ii) {
                if (aLabels[ii].equalsIgnoreCase(tag)) {
                    matchFound = true;
                    break;
                }
            }
        }

        return matchFound;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getImagePath() {
        return imagePath != null ? imagePath : "";
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getScreenshotPath() {
        return screenshotPath != null ? screenshotPath : "";
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getBannerPath() {
        return bannerPath != null ? bannerPath : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getVideoPath() {
        return videoPath != null ? videoPath : "";
    }

    public void setBundleId(String title) {
        this.bundleId = title;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl != null ? iconUrl : "";
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String text) {
        this.description = text;
    }

    public String getCategory() {
        return category != null ? category : "";
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRating() {
        return rating != null ? rating : "";
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre != null ? genre : "";
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDeveloper() {
        return developer != null ? developer : "";
    }

    public void setDeveloper(String text) {
        this.developer = text;
    }

    public String getSizeRatio() {
        return sizeRatio != null ? sizeRatio : "";
    }

    public void setSizeRatio(String ratio) {
        this.sizeRatio = ratio;
    }

    public String getFileSize() {
        return fileSize != null ? fileSize : "";
    }

    public void setFileSize(String text) {
        this.fileSize = text;
    }

    /**
     * Keeps only the text before the first '.', then parses it: "2048.75" gives 2048. Unparseable
     * text such as "12MB" yields 0, because the exception is swallowed.
     */
    public long getFileSizeBytes() {
        long gameSizeBytes = 0;
        // Logs the raw field, which may be null, before any check.
        GDCUtil.logDebug("getGameFilesizeToLong: m_game_filesize: " + fileSize);
        // Guards against null and empty before parsing, so a missing size reads as 0 rather than
        // throwing.
        if (fileSize != null && !fileSize.equals("")) {
            String gameSize = fileSize;
            final int breakIndex = gameSize.indexOf(".");
            // Without a '.', indexOf returns -1 and the whole string is kept.
            final int endIndex = (breakIndex >= 0) ? breakIndex : gameSize.length();
            gameSize = gameSize.substring(0, endIndex);
            GDCUtil.logDebug("getGameFilesizeToLong: gameSize: " + gameSize);
            try {
                gameSizeBytes = Long.parseLong(gameSize);
            } catch (Exception e) {}
        }
        return gameSizeBytes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag != null ? tag : "";
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameType() {
        return gameType != null ? gameType : "";
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state != null ? state : "";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version != null ? version : "";
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getRevision() {
        return revision != null ? revision : "";
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os != null ? os : "";
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language != null ? language : "";
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region != null ? region : "";
    }

    /**
     * Replaces the whole tag list with the ';'-separated parts of strTags, so "a;b" gives
     * ["a","b"]. Java's split drops trailing empty parts, and a null argument throws before the
     * list is replaced.
     */
    public void setTags(String strTags) {
        String[] aTags = strTags.split(";");
        tags = new ArrayList();
        for (int ii = 0; ii < aTags.length; ++ii) {
            tags.add(aTags[ii]);
        }
    }

    /**
     * Concatenates GDCUtil.downloadPath, the stored iconUrl field and ".bin"; it reads the field
     * directly rather than through getIconUrl.
     */
    public String getSavePath() {
        return GDCUtil.downloadPath + iconUrl + ".bin";
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

}
