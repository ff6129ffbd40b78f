/*
 * Runnable that downloads one image for WidgetFullViewLayout, picking the game at its index from
 * the shared game list; indexes 4 and 5 go through downloadImageToFile and all others through
 * downloadSplashToFile, and afterwards that index's imageLoading flag is cleared.
 */
package unnamed;

class ImageLoadTask implements Runnable {
    final WidgetFullViewLayout imageLoader;
    public int imageIndex;

    ImageLoadTask(final WidgetFullViewLayout imageLoader) {
        super();
        this.imageLoader = imageLoader;
        // The index is fixed here from loadCounter, so later counter changes don't affect this
        // task.
        this.imageIndex = WidgetFullViewLayout.loadCounter;
    }

    public void run() {
        GdcUtil.logTagged("********* Load Image", (Object) ("load image " + this.imageIndex));
        final GameInfo gameInfo = (GameInfo) WidgetFullViewLayout.gameList.get(this.imageIndex);
        if (this.imageIndex != 4 && this.imageIndex != 5) {
            GdcUtil.downloadSplashToFile(gameInfo, this.imageLoader.getImageSuffix(this.imageIndex), this.imageIndex, true);
        } else {
            GdcUtil.downloadImageToFile(gameInfo, this.imageLoader.getImageSuffix(this.imageIndex), true);
        }
        GdcUtil.logTagged("********* Load Image", (Object) ("FINISH load image " + this.imageIndex));
        WidgetFullViewLayout.imageLoading[this.imageIndex] = false;
    }
}
