/*
 * Callback contract for orientation angle updates and for the top, bottom, left or right side
 * facing up.
 */
package orientation;

public interface OrientationListener {

    public void onOrientationChanged(float azimuth, float pitch, float roll);

    public void onTopUp();

    public void onBottomUp();

    public void onLeftUp();

    public void onRightUp();
}
