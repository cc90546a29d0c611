/*
 * Lets the user pick one of six entrances from a spinner, shows that entrance's image as a layout
 * background, and opens CaminhoActivity for the chosen entrance. The spinner position drives both
 * the background swap and the "entrada" extra. Because of this, the options array order must match
 * drawables entrada_1 to entrada_6 and the numbering CaminhoActivity receives.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class NaFeiraActivity extends Activity {
	/**
	 * Index 0 to 5 maps to drawable entrada_1 to entrada_6 and to extra value "1" to "6".
	 */
	private static final String[] opcoes = {"Partindo da entrada 1","Partindo da entrada 2","Partindo da entrada 3","Partindo da entrada 4","Partindo da entrada 5", "Partindo da entrada 6" };
    Spinner spinner;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_na_feira);
		// Must be assigned before CarregaSpinner and before either listener reads it.
		spinner = (Spinner) findViewById(R.id.spnOpcoes);	
		
		TextView btnHome = (TextView) findViewById(R.id.btnVoltar);   
       	btnHome.setClickable(true);
       	btnHome.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			onBackPressed();
    		}
    	});
       	
       	Button btnComoChegar  = (Button) findViewById(R.id.btnComoChegar);   
       	btnComoChegar.setClickable(true);
       	btnComoChegar.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			// The zero-based position becomes a one-based string: position 2 sends "3".
    			int position = spinner.getSelectedItemPosition();
    			
    			Intent i = new Intent(NaFeiraActivity.this, CaminhoActivity.class);
    			i.putExtra("entrada", Integer.toString(position+1));
    			startActivity(i);  			
    		}
    	});
       	
       	// The listener is attached before the adapter, so the spinner's initial selection of the
       	// first option also reaches onItemSelected and sets the first image.
       	CarregaSpinner();
       	
	}
	public void CarregaSpinner() {
         
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView adapter, View view, int index, long rowId) {
					
				// Reads the spinner's own position, which equals the index argument for this
				// spinner.
				int position = spinner.getSelectedItemPosition();
				RelativeLayout imgEntrada = (RelativeLayout) findViewById(R.id.imgEntrada);				
				
				// Any position outside 0 to 5 leaves the background unchanged.
				switch (position) {
				case 0:
					imgEntrada.setBackgroundResource(R.drawable.entrada_1);
					break;
				case 1:
					imgEntrada.setBackgroundResource(R.drawable.entrada_2);
					break;
				case 2:
					imgEntrada.setBackgroundResource(R.drawable.entrada_3);
					break;
				case 3:
					imgEntrada.setBackgroundResource(R.drawable.entrada_4);
					break;
				case 4:
					imgEntrada.setBackgroundResource(R.drawable.entrada_5);
					break;
				case 5:
					imgEntrada.setBackgroundResource(R.drawable.entrada_6);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {		
			}
        });
        
        
        // Creating adapter for spinner
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextColor(getResources().getColor(R.color.verde_escuro));
                v.setTextSize(18);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, convertView, parent);  
                v.setTextColor(getResources().getColor(R.color.verde_escuro));
                v.setTextSize(18);
                return v;
            }

        };
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
    }
	
	
}
