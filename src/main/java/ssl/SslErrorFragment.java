/*
 * Shows a modal dialog with a certificate's text and asks the user to trust or reject it.
 * newInstance packs the problem set, certificate text and cancel flag into the fragment arguments.
 * onCreateDialog reads them back, fills the layout and wires the Accept and Cancel buttons to
 * dismissWithResult with 0 or 1. That method delivers the choice once, either to the target
 * fragment as an activity result or to a host activity implementing
 * SslErrorFragment2.SslErrorListener.
 */
package ssl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;

import java.util.EnumSet;
import java.util.Set;

import ssl.CertificateInfo.CertificateProblem;

public class SslErrorFragment extends DialogFragment {
	public String certificateText;
    public  Set<CertificateProblem> errorTypes = EnumSet.noneOf(CertificateProblem.class);
    public boolean handled = false;
    public boolean allowCancel = true;
	
	/**
	 * errorTypes must actually be an EnumSet, because the cast for putSerializable fails on any
	 * other Set.
	 */
	static public final SslErrorFragment newInstance(Set<CertificateProblem> errorTypes, String certificateText, boolean allowCancel) {
		SslErrorFragment mySslErrorFragment = new SslErrorFragment();
		Bundle args = new Bundle();
		args.putSerializable("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust", (EnumSet<CertificateProblem>)errorTypes);
		// These three keys must match the ones read back in onCreateDialog.
		args.putString("com.selnenia.kace.common.network.ssl.SSLErrorFragment.cert", certificateText);
		args.putBoolean("com.selnenia.kace.common.network.ssl.SSLErrorFragment.allow_cancel", allowCancel);
		mySslErrorFragment.setArguments(args);
		return mySslErrorFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		Bundle args = requireArguments();
		certificateText = args.getString("com.selnenia.kace.common.network.ssl.SSLErrorFragment.cert");

		@SuppressWarnings("unchecked")
		Set<CertificateProblem> problemSet = (Set<CertificateProblem>)args.getSerializable("com.selnenia.kace.common.network.ssl.SSLErrorFragment.trust");
		errorTypes = problemSet;

		// A missing key defaults to true, so arguments that lack the flag keep the dialog
		// cancellable.
		allowCancel = args.getBoolean("com.selnenia.kace.common.network.ssl.SSLErrorFragment.allow_cancel", true);

		dialog.setContentView(R.layout.dialog_view_certificate);
		
		// Cancelability is set on both the fragment and the dialog so back presses follow
		// allowCancel; touches outside the dialog never cancel it.
		setCancelable(allowCancel);
    	dialog.setCancelable(allowCancel);
    	dialog.setCanceledOnTouchOutside(false);
		
		TextView errMessage = (TextView) dialog.findViewById(R.id.certMismatchMessage);
		errMessage.setText(getString(R.string.login_view_cert_title));
		
		TextView certAsText = (TextView) dialog.findViewById(R.id.certAsText);
		certAsText.setText(certificateText);
		certAsText.setTypeface(Typeface.MONOSPACE);
		certAsText.setMovementMethod(new ScrollingMovementMethod());
		
		Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener(){
			@Override
        	public void onClick(View arg0){
                dialog.dismiss();
                dismissWithResult(0);
        	}
        });
        
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // With allowCancel false the Cancel button is hidden, leaving Accept as the only way to
        // close the dialog.
        if (allowCancel){
	        btnCancel.setOnClickListener(new View.OnClickListener(){
				@Override
	        	public void onClick(View arg0){
	                dialog.dismiss();
	                dismissWithResult(1);
	        	}
	        });
        }else
        	btnCancel.setVisibility(View.GONE);
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
		return dialog;
	}
	
	/** Dismisses this fragment, sending the result to either the target fragment or the activity. 0 accepts, 1 cancels. */
	public void dismissWithResult(int result) {
		// The handled flag makes the result go out once, even if a button handler and another
		// caller both reach this method.
		if (this.handled == false) {
			handled = true;
			dismiss();
			
			if (getTargetFragment() != null) {				
				
				
				Intent intent = new Intent();
				intent.putExtras(requireArguments());
				// The returned Intent carries the original arguments, so the target can read the
				// problem set and certificate text. For example, result 0 gives RESULT_OK, while 1
				// or any other value gives RESULT_CANCELED.
				getTargetFragment().onActivityResult(getTargetRequestCode(), (result==0) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
				 
			} else if (getActivity() instanceof SslErrorFragment2.SslErrorListener) {
				SslErrorFragment2.SslErrorListener listener = (SslErrorFragment2.SslErrorListener) getActivity();
				// Result values other than 0 and 1 reach neither listener method.
				if (result==0) {
					// errorTypes is only filled in onCreateDialog; before that it is the empty set.
					listener.onTrust(errorTypes);
				} else if (result==1) {
					listener.onCancel();
				}
			}    	
		}
    }


	
}
