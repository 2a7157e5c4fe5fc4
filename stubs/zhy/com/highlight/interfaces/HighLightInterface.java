// Stand-in for the HighLight guide library (zhy.com.highlight): the callbacks HighLight reports to.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    interface OnClickCallback {
        void onClick();
    }

    interface OnLayoutCallback {
        void onLayouted();
    }
}
