/*
 * Mutable holder for one talk record: ten String fields and an Integer indice. Each getter and
 * setter stores or returns its value unchanged, with no checks, parsing or defaults. Times, days,
 * links and the interessados value are all kept as plain text, so a caller that needs a number or
 * a date has to convert it.
 */
package com.pelvavio.anahp.dto;

public class PalestraDTO {

    private String ID;

    private String id_agenda;

    private String titulo;

    private String status_pergunta;

    /**
     * Held as raw text; no time format is checked or enforced.
     */
    private String hora ;

    private String eixo;

    private String link_pesquisa;

    private String interessados;

    private String dia;

    private String descricao;

    /**
     * A boxed Integer stays null until set, and unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer indice;

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(String id_agenda) {
        this.id_agenda = id_agenda;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getEixo() {
        return eixo;
    }

    public void setEixo(String eixo) {
        this.eixo = eixo;
    }

    public String getLink_pesquisa() {
        return link_pesquisa;
    }

    public void setLink_pesquisa(String link_pesquisa) {
        this.link_pesquisa = link_pesquisa;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getInteressados() {
        return interessados;
    }

    public void setInteressados(String interessados) {
        this.interessados = interessados;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getStatus_pergunta() {
        return status_pergunta;
    }

    public void setStatus_pergunta(String status_pergunta) {
        this.status_pergunta = status_pergunta;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
