/*
 * Builds two shared ComposableLambda objects once, at class load, wrapping the ButtonLabelContent
 * and IconLambda singletons with fixed integer keys and a false flag.
 */
package app.ui;

import app.collect.ComposableLambda;

public abstract class ComposableHolder {
    public static final ComposableLambda primaryContent;
    public static final ComposableLambda secondaryContent;

    static {
        ButtonLabelContent buttonLabelContent = ButtonLabelContent.INSTANCE;
        primaryContent = new ComposableLambda(1303580121, buttonLabelContent, false);
        IconLambda iconLambda = IconLambda.INSTANCE;
        secondaryContent = new ComposableLambda(-1562972174, iconLambda, false);
    }
}
