// Stands in for MagicIndicator ...commonnavigator.abs.IMeasurablePagerTitleView: a title that tells where its content (text) lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    /** In the parent's coordinates. */
    int getContentLeft();

    int getContentRight();
}
