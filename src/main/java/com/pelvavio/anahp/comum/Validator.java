package com.pelvavio.anahp.comum;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form checks shared by the question, contact and sign-in screens.
 */
public class Validator {

    /**
     * An empty (or blank) field gets the message as its error and focus, and false is returned.
     */
    public static boolean validateNotNull(EditText campo, String mensagem) {
        if (campo.getText().toString().trim().length() == 0) {
            campo.setError(mensagem);
            campo.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
