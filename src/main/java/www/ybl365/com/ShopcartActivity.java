/*
 * Shows a fixed cart layout. Go_stroll has the View-argument form used by layout onClick handlers
 * and opens MainActivity without finishing this screen.
 */
package www.ybl365.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ShopcartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart);
	}
	
	public void Go_stroll(View view){
		Intent intent=new Intent(ShopcartActivity.this,MainActivity.class);
		startActivity(intent);
	}

}
