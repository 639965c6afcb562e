CREATE TABLE IF NOT EXISTS totdiameiopgto (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	meiopagamento VARCHAR(255),
	data DATE,
	tipodocumento VARCHAR(255),
	valor DECIMAL(18,4),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS dav (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	cnpjfilial VARCHAR(255),
	ecfserie VARCHAR(255),
	ecfmfadicional VARCHAR(255),
	ecftipo VARCHAR(255),
	ecfmarca VARCHAR(255),
	cooger INTEGER,
	codigo BIGINT,
	data DATE,
	titulodav VARCHAR(255),
	valor DECIMAL(18,4),
	coo INTEGER,
	pdv INTEGER,
	nomecliente VARCHAR(255),
	cnpjcpfcliente VARCHAR(255),
	situacao VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS davitem (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	decimaisquantidade INTEGER,
	decimaispreco INTEGER,
	nomeproduto VARCHAR(255),
	acrescimo DECIMAL(18,4),
	desconto DECIMAL(18,4),
	descontosubtotal DECIMAL(18,4),
	preco DECIMAL(18,4),
	precooriginal DECIMAL(18,4),
	codigodav BIGINT,
	datainclusao DATE,
	contador INTEGER,
	codigoproduto VARCHAR(255),
	quantidade DECIMAL(18,4),
	unidademedida VARCHAR(255),
	total DECIMAL(18,4),
	situacaotributaria VARCHAR(255),
	aliquota DECIMAL(18,4),
	cancelado INTEGER,
	brinde BOOLEAN,
	tipokit INTEGER,
	precounitario DECIMAL(18,4),
	numeroitem INTEGER,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS logitem (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	nomeproduto VARCHAR(255),
	decimaispreco INTEGER,
	decimaisquantidade INTEGER,
	codigodav BIGINT,
	datahoraalteracao TIMESTAMP,
	codigoproduto VARCHAR(255),
	quantidade DECIMAL(18,4),
	unidademedida VARCHAR(255),
	preco DECIMAL(18,4),
	desconto DECIMAL(18,4),
	acrescimo DECIMAL(18,4),
	total DECIMAL(18,4),
	situacaotributaria VARCHAR(255),
	aliquota DECIMAL(18,4),
	cancelado INTEGER,
	tipoalteracao VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS saldoestoquepaf (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	codigoproduto VARCHAR(255),
	quantidade DECIMAL(18,4),
	codigo VARCHAR(255),
	nome VARCHAR(255),
	unidademedidaproduto VARCHAR(255),
	cest_produto VARCHAR(255),
	ncm_produto VARCHAR(255),
	nomeproduto VARCHAR(255),
	unidademedida VARCHAR(255),
	cnpjfilial VARCHAR(255),
	cest VARCHAR(255),
	ncm VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS controle (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	modeloecf VARCHAR(255),
	numeroecf VARCHAR(255),
	mfadicional VARCHAR(255),
	tipoecf VARCHAR(255),
	marcaecf VARCHAR(255),
	datahoraestoque TIMESTAMP,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS registroe3paf (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	modeloecf VARCHAR(255),
	ecfserie VARCHAR(255),
	mfadicional VARCHAR(255),
	tipoecf VARCHAR(255),
	marcaecf VARCHAR(255),
	datahora TIMESTAMP,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS idtitadqecfcre (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	cnpj VARCHAR(255),
	numeroserie VARCHAR(255),
	letraindicativamf VARCHAR(255),
	tipoecf VARCHAR(255),
	ecfmarca VARCHAR(255),
	coo INTEGER,
	ccf INTEGER,
	valor DECIMAL(18,4),
	data DATE,
	cpf VARCHAR(255),
	titulo VARCHAR(255),
	cnpjdoacao VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS operacao (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tipodocumento INTEGER,
	cnpjemissor VARCHAR(255),
	data DATE,
	valorbruto DECIMAL(18,4),
	descontosubtotal DECIMAL(18,4),
	inddescontosubtotal VARCHAR(255),
	arredondamento DECIMAL(18,4),
	indacrescimosubtotal VARCHAR(255),
	valorliquido DECIMAL(18,4),
	cancelado INTEGER,
	acrescimocancelamento DECIMAL(18,4),
	ordemdescontoacrescimo VARCHAR(255),
	consumidornome VARCHAR(255),
	consumidorcpfcnpj VARCHAR(255),
	manualordem VARCHAR(255),
	manualserie VARCHAR(255),
	chaveacessonfce VARCHAR(255),
	ecfmodelo VARCHAR(255),
	descontoitem DECIMAL(18,4),
	acrescimoitem DECIMAL(18,4),
	ecfserie VARCHAR(255),
	ecfmfadicional VARCHAR(255),
	ecfproprietario INTEGER,
	ccfgnf INTEGER,
	coo INTEGER,
	finalizada BOOLEAN DEFAULT FALSE,
	canceladousuario VARCHAR(255),
	canceladodata TIMESTAMP,
	historico VARCHAR(255),
	replicacao VARCHAR(255),
	numerodav BIGINT,
	tipooperacao VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS notafiscal (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	status INTEGER,
	tipodocumentopaf VARCHAR(255),
	cnpjemissor VARCHAR(255),
	emissao DATE,
	totalproduto DECIMAL(18,4),
	descontosubtotal DECIMAL(18,4),
	inddescontosubtotal VARCHAR(255),
	acrescimosubtotal DECIMAL(18,4),
	indacrescimosubtotal VARCHAR(255),
	valortotalnota DECIMAL(18,4),
	acrescimocancelamento DECIMAL(18,4),
	ordemdescontoacrescimo VARCHAR(255),
	razaosocial VARCHAR(255),
	cnpjcpf VARCHAR(255),
	numeronotafiscal VARCHAR(255),
	modelo VARCHAR(255),
	chavenfe VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS item (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tipodocumento INTEGER,
	decimaisquantidade INTEGER,
	decimaispreco INTEGER,
	descontoitem DECIMAL(18,4),
	descontopromocao DECIMAL(18,4),
	cnpjemissor VARCHAR(255),
	data DATE,
	itemecf INTEGER,
	produto VARCHAR(255),
	impressaocupom VARCHAR(255),
	quantidade DECIMAL(18,4),
	unidademedida VARCHAR(255),
	precounitario DECIMAL(18,4),
	acrescimoitem DECIMAL(18,4),
	precoliquido DECIMAL(18,4),
	codigototalizadorparcial VARCHAR(255),
	numeronotafiscal VARCHAR(255),
	serienotafiscal VARCHAR(255),
	chaveacesso VARCHAR(255),
	ecfmodelo VARCHAR(255),
	precobruto DECIMAL(18,4),
	ippt VARCHAR(255),
	ecfserie VARCHAR(255),
	ecfmfadicional VARCHAR(255),
	ecfproprietario INTEGER,
	coo INTEGER,
	ccf INTEGER,
	cancelado INTEGER,
	quantidadecancelada DECIMAL(18,4),
	valorcancelado DECIMAL(18,4),
	acrescimocancelado DECIMAL(18,4),
	iat VARCHAR(255),
	idoperacao BIGINT,
	brinde BOOLEAN,
	kit VARCHAR(255),
	tipodav INTEGER,
	numerodav BIGINT,
	itemdav INTEGER,
	valordav DECIMAL(18,4),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS notafiscalitem (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tipodocumentopaf VARCHAR(255),
	decimaisquantidade INTEGER,
	decimaispreco INTEGER,
	cnpjemissor VARCHAR(255),
	emissao DATE,
	contador INTEGER,
	produto VARCHAR(255),
	descricao VARCHAR(255),
	quantidade DECIMAL(18,4),
	unidade VARCHAR(255),
	precounitario DECIMAL(18,4),
	desconto DECIMAL(18,4),
	acrescimo DECIMAL(18,4),
	total DECIMAL(18,4),
	totalizadorparcial VARCHAR(255),
	numeronotafiscal VARCHAR(255),
	serie VARCHAR(255),
	chavenfe VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS produto (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	preco DECIMAL(18,4),
	precofilial DECIMAL(18,4),
	precopauta1 DECIMAL(18,4),
	precopauta2 DECIMAL(18,4),
	precopauta3 DECIMAL(18,4),
	precopauta4 DECIMAL(18,4),
	tipo VARCHAR(255),
	ippt VARCHAR(255),
	ncm VARCHAR(255),
	tributacao VARCHAR(255),
	aliquotaicmsinterna DECIMAL(18,4),
	codigo VARCHAR(255),
	unidademedida VARCHAR(255),
	ean VARCHAR(255),
	cnpjfilial VARCHAR(255),
	cest VARCHAR(255),
	nome VARCHAR(255),
	iat VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ecf (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	numeroserie VARCHAR(255),
	letraindicativamf VARCHAR(255),
	tipo VARCHAR(255),
	ecfmarca VARCHAR(255),
	versaoatualsistemaecf VARCHAR(255),
	datainstalacaosistemaecf VARCHAR(255),
	horainstalacaosistemaecf VARCHAR(255),
	pdv INTEGER,
	cnpjusuario VARCHAR(255),
	ieusuario VARCHAR(255),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS reducaoz (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	numeroserie VARCHAR(255),
	letraindicativamf VARCHAR(255),
	proprietario INTEGER,
	crz INTEGER,
	coofinal INTEGER,
	cro INTEGER,
	data DATE,
	datahora TIMESTAMP,
	vendabruta DECIMAL(18,4),
	descontoisshabilitado INTEGER,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS totalizadorreducaoz (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	numeroserie VARCHAR(255),
	letraindicativamf VARCHAR(255),
	proprietario INTEGER,
	crz INTEGER,
	codigototalizador VARCHAR(255),
	valoracumulado DECIMAL(18,4),
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS documentoecf (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	ecfserie VARCHAR(255),
	letraindicativamf VARCHAR(255),
	ecfproprietario INTEGER,
	coo INTEGER,
	gnf INTEGER,
	grg INTEGER,
	cdc INTEGER,
	denominacao VARCHAR(255),
	datahora TIMESTAMP,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS pagamento (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	ecfmodelo VARCHAR(255),
	ecfserie VARCHAR(255),
	ecfmfadicional VARCHAR(255),
	ecfproprietario INTEGER,
	coo INTEGER,
	ccf INTEGER,
	gnf INTEGER,
	nomefinalizador VARCHAR(255),
	valortotal DECIMAL(18,4),
	indicadorestorno VARCHAR(255),
	valorestorno DECIMAL(18,4),
	idoperacao BIGINT,
	datavencimento DATE,
	hash VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS promocaokit (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	codigokit VARCHAR(255),
	codigoproduto VARCHAR(255),
	variacao VARCHAR(255),
	quantidade DECIMAL(18,4),
	desconto DECIMAL(18,4)
);

CREATE TABLE IF NOT EXISTS filapdv (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	codigofilial VARCHAR(255),
	idcontacliente BIGINT,
	codigodav BIGINT,
	relatorio CLOB,
	impresso BOOLEAN DEFAULT FALSE,
	coo INTEGER,
	ecfserie VARCHAR(255),
	ecfmarca VARCHAR(255),
	ecfmodelo VARCHAR(255),
	ecfmfadicional VARCHAR(255),
	ecftipo VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS contacliente (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	numero INTEGER,
	dataabertura TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	fechada BOOLEAN DEFAULT FALSE,
	datafechamento TIMESTAMP
);

CREATE TABLE IF NOT EXISTS contaclienteitem (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	idcontacliente BIGINT,
	codigoproduto VARCHAR(255),
	descricao VARCHAR(255),
	quantidade DECIMAL(18,4),
	preco DECIMAL(18,4)
);

CREATE TABLE IF NOT EXISTS transferenciaconta (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	contaorigem INTEGER,
	contadestino INTEGER,
	datahora TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fichatecnica (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	produto VARCHAR(255),
	insumo VARCHAR(255),
	quantidade DECIMAL(18,4)
);

CREATE TABLE IF NOT EXISTS envioblocox (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tipo VARCHAR(20),
	datareferencia DATE,
	arquivo VARCHAR(255),
	enviado BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE IF NOT EXISTS finalizador (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	codigo INTEGER,
	nome VARCHAR(15)
);

MERGE INTO finalizador (codigo, nome) KEY (codigo) VALUES (1, 'Dinheiro');

ALTER TABLE produto ADD COLUMN IF NOT EXISTS variacao VARCHAR(255);

ALTER TABLE produto ALTER COLUMN precofilial SET DEFAULT 0;
ALTER TABLE produto ALTER COLUMN precopauta1 SET DEFAULT 0;
ALTER TABLE produto ALTER COLUMN precopauta2 SET DEFAULT 0;
ALTER TABLE produto ALTER COLUMN precopauta3 SET DEFAULT 0;
ALTER TABLE produto ALTER COLUMN precopauta4 SET DEFAULT 0;
