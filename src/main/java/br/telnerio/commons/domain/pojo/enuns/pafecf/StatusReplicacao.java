package br.telnerio.commons.domain.pojo.enuns.pafecf;

/**
 * Situacao da operacao quanto ao envio ao servidor
 */
public enum StatusReplicacao {
	OPERACAO_REPLICADA,
	CANCELAMENTO_PENDENTE
}
