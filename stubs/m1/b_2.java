/* Stand-in for libGDX's Android backend (see AndroidLiveWallpaperService): the application's configuration. */
package m1;

public class b_2 {
    public boolean h = true;
}
