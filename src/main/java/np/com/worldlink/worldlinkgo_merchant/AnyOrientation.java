/*
 * Empty subclass of the zxing CaptureActivity that MainActivity's scanner opens.
 */
package np.com.worldlink.worldlinkgo_merchant;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientation extends CaptureActivity{

}
