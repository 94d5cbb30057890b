/*
 * Click handler that asks the stored TextProvider for a string, passing FALSE when switchId is 0
 * and TRUE for any other id.
 */
package app.ui;

import functions.ClickHandler;

public final class NullableTextAction implements ClickHandler {
    public final int switchId;
    public final TextProvider provider;

    public NullableTextAction(TextProvider provider, int switchId) {
        this.switchId = switchId;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        TextProvider genKey;
        switch (this.switchId) {
            case 0:
                genKey = provider;
                // A null provider yields null instead of throwing, in both branches.
                String str = genKey != null ? (String) genKey.invoke(Boolean.FALSE) : null;
                return str;
            default:
                genKey = provider;
                String wifiKey2 = genKey != null ? (String) genKey.invoke(Boolean.TRUE) : null;
                return wifiKey2;
        }
    }
}
