/*
 * Collects an e-mail, a name and a question about the talk whose id arrives in the launching
 * Intent's "id" extra, then sends them to a web service. onCreate fills e-mail and name from two
 * private SharedPreferences files and sets up the keyboard handling. The send button validates the
 * fields and starts a worker thread. That thread puts the Base64-encoded values in the query
 * string of an HTTP POST, reads a JSON array reply and stores the outcome text in retornoMsg,
 * which a Toast on the UI thread then shows. onStop saves the current e-mail and name so the next
 * visit starts prefilled.
 */
package com.pelvavio.anahp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.anahp.bo.PalestraBO;
import com.pelvavio.anahp.comum.Validator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerguntaPalestraActivity extends Activity{
	private PalestraBO elementoBO;
    /**
     * Set by the worker thread from verificaConexao just before the request, and only read there.
     */
    Boolean conexao = false;
    /**
     * Shown on the UI thread when sending starts and dismissed in the worker's finally block, so
     * it stays up for the whole request.
     */
    ProgressDialog progressDialog;
    /**
     * Shared between the worker thread, which writes the outcome, and the UI runnable that shows
     * it; each run resets it first.
     */
    String retornoMsg = "Erro ao enviar mensagem.";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_pergunta);
        final TextView btnHome = (TextView) findViewById(R.id.btnVoltar);
        btnHome.setClickable(true);
        
        btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
		   }
		});
        
        Intent iin= getIntent();
		Bundle b = iin.getExtras();
		// Captured by the worker thread, where it becomes the palestra parameter.
		final String id = b.getString("id");
       
        
        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        final EditText txtNome = (EditText) findViewById(R.id.txtNome);
        final EditText txtMensagem = (EditText) findViewById(R.id.txtMensagem);
        
        // Two separate preference files, each holding one key; the empty default leaves the field
        // blank on first use.
        SharedPreferences settingsEmail = getSharedPreferences("email", Context.MODE_PRIVATE); 
        txtEmail.setText(settingsEmail.getString("email", "")); 
        
        SharedPreferences settingsNome = getSharedPreferences("nome", Context.MODE_PRIVATE); 
        txtNome.setText(settingsNome.getString("nome", "")); 
        
        txtEmail.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is consumed; the matching ACTION_UP falls through
                // and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Consome o Enter para manter o campo em uma linha
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        
        txtNome.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Consome o Enter para manter o campo em uma linha
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        
        txtMensagem.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // On Enter in the question field, hide the keyboard and set the soft
                            // input mode so it stays hidden; returning true keeps the Enter from
                            // reaching the field.
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    	    imm.hideSoftInputFromWindow(txtMensagem.getWindowToken(), 0);
                    	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        
        Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// The || checks short-circuit, so they stop at the first field that fails, and the
            	// empty branch means nothing is sent.
            	if(!Validator.validateNotNull(txtEmail, "Preencha o campo e-mail") ||
				!Validator.validateNotNull(txtNome, "Preencha o campo nome")||
				!Validator.validateNotNull(txtMensagem, "Preencha o campo pergunta")
				){
				}else{
					boolean email_valido	= Validator.validateEmail(txtEmail.getText().toString());
					// An invalid e-mail puts an error on the field and moves focus to it; no
					// request is made.
					if(!email_valido){
						txtEmail.setError("e-mail inválido");
		       			txtEmail.setFocusable(true);
						txtEmail.requestFocus();
					}else{
						
						SharedPreferences settingsEmail = getSharedPreferences("email", Context.MODE_PRIVATE); 
				        // These editors receive the values but are not committed in this block;
				        // onStop stores the field values with commit.
				        SharedPreferences.Editor editorEmail = settingsEmail.edit();
				        String email = txtEmail.getText().toString();
				        editorEmail.putString("email", email);
				        
				        SharedPreferences settingsNome = getSharedPreferences("nome", Context.MODE_PRIVATE); 
				        SharedPreferences.Editor editorNome = settingsNome.edit();
				        String nome = txtNome.getText().toString();
				        editorNome.putString("nome", nome);
				        
				        progressDialog = ProgressDialog.show(PerguntaPalestraActivity.this, "Enviando pergunta ...", "Aguarde ...", true);
				        new Thread(new Runnable() {
				        	// Reads the stream in 1024-byte chunks until read returns 0 or less,
				        	// then decodes with the platform default charset; on an IOException it
				        	// returns whatever was read before it.
				        	private String toString(InputStream is) {
		                        byte[] bytes = new byte[1024];
		                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                        int lidos;
		                        try {
		                                while ((lidos = is.read(bytes)) > 0) {
		                                        baos.write(bytes, 0, lidos);
		                                }
		                        } catch (IOException e) {
		                                e.printStackTrace();
		                        }
		                        return new String(baos.toByteArray());
		                    }
		                    @Override
		                    public void run() {
		                        // Reset on each run so text from an earlier attempt is not shown
		                        // again.
		                        retornoMsg = "Erro ao enviar mensagem.";
		                        try {
		                            HttpClient httpclient = new DefaultHttpClient();
		                            
		                            // Each value is turned into UTF-8 bytes and then Base64 before
		                            // being appended.
		                            String campos = "?token=YOUR_API_TOKEN&palestra=";
		                        	byte[] dataId = id.getBytes("UTF-8");
		        					String base64id = Base64.encodeToString(dataId, Base64.DEFAULT);
		        					campos = campos + base64id;
		        					
		        					campos = campos + "&nome=";    
		        					byte[] dataNome = txtNome.getText().toString().getBytes("UTF-8");
		        					String base64Nome = Base64.encodeToString(dataNome, Base64.DEFAULT);
		        					campos = campos + base64Nome;
		        					
		        					campos = campos + "&email=";
		        					byte[] dataEmail = txtEmail.getText().toString().getBytes("UTF-8");
		        					String base64Email = Base64.encodeToString(dataEmail, Base64.DEFAULT);
		        					campos = campos + base64Email;
		        					
		        					campos = campos + "&pergunta=";
		        					byte[] dataPergunta = txtMensagem.getText().toString().getBytes("UTF-8");
		        					String base64Pergunta = Base64.encodeToString(dataPergunta, Base64.DEFAULT);
		        					campos = campos + base64Pergunta;
		        					
		        					// Base64.DEFAULT ends its output with a newline, so the
		        					// newlines are removed to keep the URL on one line, and "+"
		        					// becomes %2B so it is not read as a space. Example: "ab"
		        					// encodes to "YWI=\n" and ends up as "YWI="; "/" and "=" are
		        					// left as they are.
		        					campos = campos.replace("\n", "").replace("+", "%2B");
		        					
		        					
		                            HttpPost httppost = new HttpPost("http://app.example/evento/webservice/pergunta/"+campos); 
		                            String NOME = "contato";
		                            String VALOR = "";
		                            
		                            // The form body is the single pair "contato=" with an empty
		                            // value; the question data travels in the URL.
		                            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8"); 
		                            
		                            // Connectivity is checked on the worker thread right before
		                            // sending; when offline no request is made and only the
		                            // message changes.
		                            conexao = verificaConexao();
		                            
		                            try {
		                                
		                                if (conexao == true) {
		                                	httppost.setEntity(new StringEntity(NOME + "=" + VALOR, "UTF-8"));
		                                    HttpResponse response = httpclient.execute(httppost);
		    	                            HttpEntity entity = response.getEntity();
		
		    	                            if (entity != null) {
		    	                                InputStream instream = entity.getContent();
		    	                                String retorno = toString(instream);
		    	                                instream.close();
		    	                                // The reply must be a JSON array of objects with
		    	                                // "mensagem_ws", and each element overwrites
		    	                                // retornoMsg, so the last one wins. Example:
		    	                                // [{"mensagem_ws":"true"}] gives the success text,
		    	                                // and [{"mensagem_ws":"X"}] shows X. A null entity
		    	                                // or an empty array leaves the initial error text.
		    	                                JSONArray trendsArray = new JSONArray(retorno);
		    	                                // looping through All trends
		    	                                for (int i = 0; i < trendsArray.length(); i++) {
		    	                                	final JSONObject trend = new JSONObject(trendsArray.getString(i));
		    	                                	
		    	                                	
		    										final String codigo = trend.getString("mensagem_ws");
		    										if(codigo.equals("true")){
		    											retornoMsg = "Sua pergunta foi enviada com sucesso.";
		    										}else{retornoMsg = trend.getString("mensagem_ws");}
		    	                                }
		    	                            }
		    	                            // Reached only when the request and parsing complete
		    	                            // without an exception.
		    	                            httpclient.getConnectionManager().shutdown();
		    	
		                                }else{
		                					retornoMsg = "Por favor, verifique sua conexão à internet.";
		                                }
		                                // The 3-second pause runs online and offline, so the
		                                // dialog stays up at least that long before finally
		                                // dismisses it.
		                                Thread.sleep(3000);
		                            } catch (ClientProtocolException e) {
		                                // Rethrown to the outer catch, which handles these, JSON
		                                // errors and interruption alike by setting "Erro ao enviar
		                                // pergunta.".
		                                throw e;
		                            }
		                            catch (IOException e) {
		                                throw e;
		                            }
		                        } catch (Exception e) {
		                        	retornoMsg = "Erro ao enviar pergunta.";
		                        } finally {
		                            // finally runs on every outcome, so the dialog is always
		                            // dismissed and exactly one Toast is shown.
		                            progressDialog.dismiss();
		                            // The Toast is posted with runOnUiThread because the worker
		                            // thread has no Looper to show it.
		                            runOnUiThread(new Runnable() {
		            					@Override
		            					public void run() {
		            						Toast.makeText(getBaseContext(), retornoMsg, Toast.LENGTH_LONG).show();
		            					}
		            				});
		                            
		                        }
		                    }
		                }).start();
					}

				}
            }
        });
    }
    @Override
    protected void onStop() {
       super.onStop();
        // The fields are looked up again because onCreate keeps them only as local variables.
        final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        final EditText txtNome = (EditText) findViewById(R.id.txtNome);
       // We need an Editor object to make preference changes.
       String email = txtEmail.getText().toString();
       String nome = txtNome.getText().toString();
       
       SharedPreferences settingsEmail = getSharedPreferences("email", Context.MODE_PRIVATE); 
       SharedPreferences.Editor editorEmail = settingsEmail.edit();
       editorEmail.putString("email", email);
       
       SharedPreferences settingsNome = getSharedPreferences("nome", Context.MODE_PRIVATE); 
       SharedPreferences.Editor editorNome = settingsNome.edit();
       editorNome.putString("nome", nome);
       
       // Commit the edits!
       editorEmail.commit();
       editorNome.commit();
    }
    /**
     * Returns true only when an active network exists and reports both available and connected; no
     * active network gives false.
     */
    public boolean verificaConexao(){
 		boolean conectado;
 		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
 			conectado = true;
 		} else {
 			conectado = false;	
 		}		 
 		return conectado;
 	}
    
}
