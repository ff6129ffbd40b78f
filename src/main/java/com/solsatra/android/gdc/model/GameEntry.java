/*
 * Describes one catalogue game, mostly as string fields filled by setters, with getters that turn
 * null into an empty string. On top of the raw fields it derives values: a free flag from price, a
 * five-point score from the rating text, a megabyte count from the fileSize text, and a
 * semicolon-joined form of the tag list. GameList reads getPrice, getGameType, getDefinition and isFree to
 * filter entries.
 */
package com.solsatra.android.gdc.model;

import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GDCUtil;

import java.util.ArrayList;

public class GameEntry implements GameCategories {

    private String bundleId = null;
    private String title = null;
    private String gameId = null;
    private String productId = null;
    private String order = null;
    private String name = null;
    private String productDescription = null;
    private String thumbnailUrl = null;
    private String portraitUrl = null;
    private String landscapeUrl = null;
    private String rating = null;
    private String fileSize = null;
    private String igpCode = null;
    private String gameType = null;
    private String price = null;
    private String formattedPrice = null;
    private String freeDownloadUrl = null;
    private String platform = null;
    private String definition = null;
    private String profile = null;
    private String buyUrl = null;

    private boolean featured = false;
    private boolean premium = false;
    private boolean sponsored = false;
    private boolean updated = false;
    private boolean enabled = true;

    /**
     * These fields start empty rather than null, though their setters accept null and the getters
     * hide it.
     */
    private String basePath = "";
    private String imagePath = "";
    private String purchaseConfirmText = "";
    private String okText = "";
    private String laterText = "";
    /**
     * Read through getPriority, which also maps null or empty back to "0".
     */
    private String priority = "0";

    /**
     * Separate from the single igpCode field: this list backs addTag, joinTags and setTags, and must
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
     * True only when the igpCode field is non-null and non-empty.
     */
    private boolean hasIgpCode() {
        return (igpCode != null && !igpCode.equalsIgnoreCase(""));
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
     * Free means price is exactly "0"; a null price counts as not free.
     */
    public boolean isFree() {
        return (price != null) ? price.equals("0") : false;
    }

    /**
     * Unlike GameList.getF2pGames, this compares the whole game type ignoring case, so "xf2p"
     * counts as non-f2p here. State must also be "0".
     */
    public boolean isNonF2p() {
        return !getGameType().equalsIgnoreCase("f2p")
            && getPrice().equalsIgnoreCase("0");
    }

    /**
     * Reads rating as "rating/count" and scales it to five: "4/8" gives 4*5/8 = 2.5. A null
     * ratio, or one without '/', throws inside the try, is logged and yields 0. A count of 0 does
     * not throw but gives float Infinity or NaN.
     */
    public float computeScore() {
        float value = 0.0f;
        try {
            // size holds the index of '/', so the rating is the text before it and the count is
            // the text after it.
            int size = rating.indexOf("/");
            float ratingValue = Float.parseFloat(rating.substring(0, size));
            int numRating = Integer.parseInt(rating.substring(size+1));
            value = (ratingValue * 5.0f) / (float) numRating;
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
     * Compares only when hasIgpCode holds; otherwise returns false without splitting.
     */
    public boolean hasMatchingTag() {

        boolean matchFound = false;

        if (hasIgpCode()) {

            String strLabels = "";
            String[] aLabels = strLabels.split(",");

            for (int ii = 0; ii < aLabels.length; ++ii) {
                if (aLabels[ii].equalsIgnoreCase(igpCode)) {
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

    public void setPurchaseConfirmText(String purchaseConfirmText) {
        this.purchaseConfirmText = purchaseConfirmText;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getImagePath() {
        return imagePath != null ? imagePath : "";
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getPurchaseConfirmText() {
        return purchaseConfirmText != null ? purchaseConfirmText : "";
    }

    public void setLaterText(String laterText) {
        this.laterText = laterText;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getOkText() {
        return okText != null ? okText : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getLaterText() {
        return laterText != null ? laterText : "";
    }

    public void setBundleId(String title) {
        this.bundleId = title;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId != null ? gameId : "";
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId != null ? productId : "";
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String text) {
        this.name = text;
    }

    public String getProductDescription() {
        return productDescription != null ? productDescription : "";
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : "";
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl != null ? portraitUrl : "";
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getLandscapeUrl() {
        return landscapeUrl != null ? landscapeUrl : "";
    }

    public void setLandscapeUrl(String text) {
        this.landscapeUrl = text;
    }

    public String getRating() {
        return rating != null ? rating : "";
    }

    public void setRating(String ratio) {
        this.rating = ratio;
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
    public long getFileSizeMb() {
        long gameSizeMb = 0;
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
                gameSizeMb = Long.parseLong(gameSize);
            } catch (Exception e) {}
        }
        return gameSizeMb;
    }

    public void setIgpCode(String igpCode) {
        this.igpCode = igpCode;
    }

    public String getIgpCode() {
        return igpCode != null ? igpCode : "";
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameType() {
        return gameType != null ? gameType : "";
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price != null ? price : "";
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
        return formattedPrice != null ? formattedPrice : "";
    }

    public void setFreeDownloadUrl(String freeDownloadUrl) {
        this.freeDownloadUrl = freeDownloadUrl;
    }

    public String getFreeDownloadUrl() {
        return freeDownloadUrl != null ? freeDownloadUrl : "";
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinition() {
        return definition != null ? definition : "";
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile != null ? profile : "";
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBuyUrl() {
        return buyUrl != null ? buyUrl : "";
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
     * Concatenates GDCUtil.downloadPath, the stored productId field and ".bin"; it reads the field
     * directly rather than through getProductId.
     */
    public String getSavePath() {
        return GDCUtil.downloadPath + productId + ".bin";
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

}
