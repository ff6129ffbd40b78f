/*
 * Stand-in for the missing ViewNodeProvider of the outside ad-viewability SDK copied under
 * com.session (ad services are not rebuilt): the root's children, the windows' decor views, are
 * walked as view groups.
 */
package com.session.hierarchy;

public class ViewNodeProvider {
    private static final ViewNodeProvider instance = new ViewNodeProvider();
    private final ViewNode rootNode = new ViewGroupNode();

    public static ViewNodeProvider getInstance() {
        return instance;
    }

    public ViewNode getRootNode() {
        return rootNode;
    }
}
