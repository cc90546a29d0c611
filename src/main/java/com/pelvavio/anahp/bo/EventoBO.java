/*
 * Forwards each EventoDTO operation to one EventoOpenHelper built from the given Context in the
 * constructor, adding no checks of its own, so behaviour on null or unknown ids is the helper's.
 */
package com.pelvavio.anahp.bo;

import android.content.Context;

import com.pelvavio.anahp.dto.EventoDTO;
import com.pelvavio.anahp.sqlite.EventoOpenHelper;

import java.util.List;

public class EventoBO {

    private EventoOpenHelper elementoOpenHelper;
    private Context context;

    public EventoBO(Context context) {
        this.context = context;
        elementoOpenHelper = new EventoOpenHelper(context);
    }

    /**
     * Passes the whole DTO to the helper rather than just an id.
     */
    public void AlterarIDAgenda(EventoDTO eventoDTO) {
        elementoOpenHelper.AlterarIDAgenda(eventoDTO);
    }

    public void CarregarEvento(List<EventoDTO> eventoDTOs) {
        elementoOpenHelper.CarregarEvento(eventoDTOs);
    }

    public EventoDTO ConsultarPorID(String id) {
        return elementoOpenHelper.ConsultarPorID(id);
    }

    public List<EventoDTO> Consultar() {
        return elementoOpenHelper.Consultar();
    }
}
