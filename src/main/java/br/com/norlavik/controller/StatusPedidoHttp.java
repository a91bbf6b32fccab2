package br.com.norlavik.controller;

import br.com.norlavik.beans.AvisoConexao;
import br.com.norlavik.mainApps.MainPhoto;
import br.com.norlavik.model.ConfigSessao;
import br.com.norlavik.util.HttpClientPs001M2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsável por gerenciar o status dos pedidos via HTTP.
 */
public class StatusPedidoHttp
{
    private static final Logger LOGGER = LoggerFactory.getLogger(
        StatusPedidoHttp.class.getName()
    );
    
    /**
     * A single static alert is shared by every call, so concurrent calls would drive the same
     * window.
     */
    static AvisoConexao alerta = new AvisoConexao();

    /**
     * Atualiza o status do pedido no servidor.
     * 
     * @param mainPhoto Instância da classe principal
     * @param confirma Tipo de confirmação ('c' para cancelamento, outro valor para outros tipos)
     * @param visivel Controle de visibilidade do alerta ("0" para visível)
     * @return true se a operação foi bem-sucedida, false caso contrário
     */
    public static boolean statusPedido(
        MainPhoto mainPhoto, 
        String confirma, 
        String visivel
    )
    {
        ConfigSessao.getPropriedade("_numero_os");
        // The alert is configured on every call, but it is made visible only when visivel is "0".
        // visivel must not be null.
        alerta.avisoConexao(2, 0);
        
        if(visivel.equals("0")){
            alerta.setVisible();
            alerta.setTexto("Aguarde ... Conectando ao servidor.");
        }

        HttpClientPs001M2 cph = new HttpClientPs001M2(mainPhoto.magentoClient);
        // The alert is closed once updateStatus returns, whether it returned true or false.
        boolean retorna = cph.updateStatus(confirma);
        alerta.fecha();

        return retorna;
    }
}
