// Stand-in for the store's AppUpdateInfo (renamed d.b.b.d.a.a.a in the shrunk build).
package d.b.b.d.a.a;

public class a {
    private final int availability;
    private final int installStatus;

    /** availability: 1 no update, 2 update available; installStatus: 11 downloaded, 4 installed. */
    public a(int availability, int installStatus) {
        this.availability = availability;
        this.installStatus = installStatus;
    }

    /** updateAvailability */
    public int r() {
        return availability;
    }

    /** isUpdateTypeAllowed: an available update may be taken in either flow. */
    public boolean n(int updateType) {
        return availability == 2;
    }

    /** installStatus */
    public int m() {
        return installStatus;
    }
}
