// Stand-in for the error type of the vendor speech SDK's transfer module (not served by any registry here),
// in the package app/transfer/* names it from.
package app.transfer;

public class TransferException extends Exception {
    private final int errorCode;

    public TransferException(int errorCode) {
        super("transfer error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
