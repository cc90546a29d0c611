/*
 * Wraps one ConfigOpenHelper built at construction from the given Context and forwards each call
 * to it, so loading a ConfigDTO and reading one back both go through that helper.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.ConfigDTO;
import com.pelvavio.anahp.sqlite.ConfigOpenHelper;

public class ConfigBO {

    private ConfigOpenHelper elementoOpenHelper;
    private Context context;

    public ConfigBO(Context context) {
        this.context = context;
        elementoOpenHelper = new ConfigOpenHelper(context);
    }

    public void CarregarConfig(ConfigDTO config) {
        elementoOpenHelper.CarregarConfig(config);
    }

    public ConfigDTO Consultar() {
        return elementoOpenHelper.Consultar();
    }
}
