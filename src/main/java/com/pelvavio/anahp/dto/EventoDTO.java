/*
 * Carries one calendar event between the local store and the event screens, with plain getters and
 * setters and no logic. EventosTest shows how the fields combine: data_inico "15/03/2030" plus
 * horario "09:00" give the calendar start read in local time, and the detail renders "15/03/2030 a
 * 16/03/2030 às 09:00h".
 */
package com.pelvavio.anahp.dto;

/**
 * A TB_EVENTO row. Dates stay dd/MM/yyyy text and horario HH:mm text.
 */
public class EventoDTO {

    /**
     * Text ID such as "31", the key EventoBO.ConsultarPorID looks up.
     */
    private String ID;

    /**
     * Boxed; null until set.
     */
    private Integer indice;

    private String titulo;

    private String horario;

    private String publico_alvo;

    private String onde;

    private String data_inico;

    /**
     * EventosTest expects an event with an empty data_fim to stay out of the device calendar and
     * keep id_agenda at "0".
     */
    private String data_fim;

    private String endereco;

    private String informacoes;

    /**
     * Holds "0" while the event is not in the device calendar and the calendar row's ID once
     * scheduled. Unscheduling deletes the calendar URI ending in that ID and sets it back to "0".
     */
    private String id_agenda;

    private String site;

    private String descricao;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getPublico_alvo() {
        return publico_alvo;
    }

    public void setPublico_alvo(String publico_alvo) {
        this.publico_alvo = publico_alvo;
    }

    public String getOnde() {
        return onde;
    }

    public void setOnde(String onde) {
        this.onde = onde;
    }

    public String getData_inico() {
        return data_inico;
    }

    public void setData_inico(String data_inico) {
        this.data_inico = data_inico;
    }

    public String getData_fim() {
        return data_fim;
    }

    public void setData_fim(String data_fim) {
        this.data_fim = data_fim;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String informacoes) {
        this.informacoes = informacoes;
    }

    public String getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(String id_agenda) {
        this.id_agenda = id_agenda;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
