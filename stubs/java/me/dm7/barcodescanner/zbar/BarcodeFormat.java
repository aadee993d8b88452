package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the ZBar scanner's BarcodeFormat (the camera and ZBar's native libraries can't run
 * here): the name of a code's format.
 */
public class BarcodeFormat {

    public static final BarcodeFormat QRCODE = new BarcodeFormat("QRCODE");

    private final String name;

    /**
     * A format has only a name in this stub; the library's formats also carry ZBar's symbol id,
     * read with getId.
     */
    public BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
