// Stands in for MagicIndicator net.lucode.hackware.magicindicator.abs.IPagerNavigator: what a MagicIndicator drives.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when set on a MagicIndicator: the navigator builds its views. */
    void onAttachToMagicIndicator();

    void notifyDataSetChanged();
}
