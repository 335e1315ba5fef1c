package unnamed;

import android.content.DialogInterface;

import com.zendelia.texasgto.DialogConsumer;

// Forwards the confirmed key and its target to the membership manager.
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
  public ConfirmClickListener(MembershipManager owner,String key,DialogConsumer spot){this.owner=owner;this.key=key;this.spot=spot;}
  public final MembershipManager owner;
  public final String key;
  public final DialogConsumer spot;
  @Override
  public final void onClick(DialogInterface dialog,int which){owner.checkAccess(key,spot);}
}
