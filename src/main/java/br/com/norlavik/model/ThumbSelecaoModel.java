/*
 * Holds the state of one thumbnail in a photo order. That state covers source and output paths,
 * print size and quantity, border, margin and filete choices, colour and paper, crop and
 * orientation, product-type flags, button state and optional TIFF/EXIF metadata. There is no logic
 * beyond a constructor that assigns defaults and plain getters and setters that store and return
 * values as given. Several facts are kept twice in different forms: colour as Color and as RGB
 * ints, quantity as int and String, and crop as boolean and text. No setter updates the other
 * form, so callers must keep each pair in step. No method is synchronized, so one instance shared
 * across threads needs outside locking.
 */
package br.com.norlavik.model;

import java.awt.Color;

import javax.swing.Icon;

import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;

public class ThumbSelecaoModel {
	private String imagePath;         // Caminho da imagem
	/**
	 * The default size comes only from this initializer, since the constructor never resets it.
	 */
	private String tamanho = "10.2x15.2"; // Tamanho selecionado
	/**
	 * Int count, stored apart from the String field quant; setQuantidade leaves quant as it was.
	 */
	private int quantidade=0;            // Quantidade selecionada
	// Margens
	private boolean comBorda;
        /**
         * The flags comBorda, comMargem and comFilete pair with the text fields borda, margem and
         * filete. The constructor sets each pair together (false with "Sem margem" and so on), but
         * each setter changes only its own side.
         */
        private boolean comMargem;
        /**
         * The constructor sets corMargem to WHITE and corFilete to BLACK; neither Color is linked
         * to the mred/fred int fields.
         */
        private Color corMargem;
        private boolean comFilete;
        private Color corFilete;
        // Cores
        private String tipoCor;  // Ex: "Cor", "PB"
        private String tipoPapel;
	private boolean selecionado; // Selecionado ou não
	private String resolucao=""; // Resolução da imagem
        private String infoPedido=""; // Informação do pedido
        /**
         * Starts null and is filled only through setInfoIconPedido.
         */
        private Icon iconcroppedido=null; // Icon
        /**
         * Quality kept as text, "1" by default.
         */
        private String qualidade="1"; // Qualidade da imagem
	private boolean horizontal=true; // Orientação da imagem
        /**
         * Separate from horizontal: setHorizontal does not touch it, and both start true.
         */
        private boolean horizOriginal=true; // Orientação da imagem original
        /**
         * The up, down and duplica accessors read fields declared further down, which Java allows
         * inside method bodies. The constructor never sets these fields, so they keep Java
         * defaults: false for the flags and null for the icon paths.
         */
        public boolean isUpEnabled() {
        return isUpEnabled;
    }

    public void setUpEnabled(boolean isUpEnabled) {
        this.isUpEnabled = isUpEnabled;
    }

    public boolean isDownEnabled() {
        return isDownEnabled;
    }

    public void setDownEnabled(boolean isDownEnabled) {
        this.isDownEnabled = isDownEnabled;
    }

    public boolean isDuplicaEnabled() {
        return isDuplicaEnabled;
    }

    public void setDuplicaEnabled(boolean isDuplicaEnabled) {
        this.isDuplicaEnabled = isDuplicaEnabled;
    }

    public String getUpIconPath() {
        return upIconPath;
    }

    public void setUpIconPath(String upIconPath) {
        this.upIconPath = upIconPath;
    }

    public String getDownIconPath() {
        return downIconPath;
    }

    public void setDownIconPath(String downIconPath) {
        this.downIconPath = downIconPath;
    }

    public String getDuplicaIconPath() {
        return duplicaIconPath;
    }

    public void setDuplicaIconPath(String duplicaIconPath) {
        this.duplicaIconPath = duplicaIconPath;
    }

    /**
     * Text forms of the margin choices. The constructor gives borda, margem and filete "Sem ..."
     * labels, while cmargem and cfilete start as empty strings.
     */
    private String borda,margem,filete,cmargem,cfilete; // Select Margem
        private String tipo="rev";  // Revelação, Encadernacao, MousePad, Foto Produto
        /**
         * Crop state as text, "n" by default. setIsCrop and setCrop each change only their own
         * field, so the string and the boolean below must be set together to agree.
         */
        private String isCrop="n";             // Crop on
        private boolean crop=false;   // Crop on
        /**
         * Product-type flags, all false by default. Nothing here keeps them exclusive, so more
         * than one can be true at once.
         */
        private boolean revelacao = false; // Revelaçao
        private boolean encadernacao = false; // Encadernação
        private boolean fotoproduto = false; // Foto Produto
        private boolean fotodocumento = false; // Foto Documento
        private boolean grandeformato = false; // Grande formato
        private boolean personalizado = false; // Personalizado
        
	private String nameOriginal=""; // Se existir croped, salvar nome original
	private String pedidoKey="";  // Referencia ao pedido
	private String fullfile=""; // Link completo do arquivo
	private String datathumb="";  // Data para mostrar no label painel
	private String painelpedido=""; // Nome do painel no tabbedpedidos
	private String outputfile=""; // Nome do arquivo de saida para o painel	
	/**
	 * Margin colour as three ints, each 255 by default. There is no range check, so a value such
	 * as 300 or -1 is stored as given.
	 */
	private int mred=255;       // Margem Red
	private int mgreen=255;
	private int mblue=255;
	/**
	 * The filete RGB ints start at 255 while corFilete starts as Color.BLACK; the two forms are
	 * stored and set independently.
	 */
	private int fred=255;  	    // Filete Red
	private int fgreen=255;
	private int fblue=255;
	/**
	 * Quantity as a string, "0" by default, kept apart from the int quantidade.
	 */
	private String quant="0";     // Ver esse tipo
	private String cor="Original";       // ver esse tipo
	private String papel="Fosco";     // Ver esse Tipo
	/**
	 * The setter accepts any string, not only "R" or "O".
	 */
	private String dou="O";		// Recortado - R, Original - O
	/**
	 * The constructor sets the working sizes resw and resh to empty strings but sets the original
	 * sizes reswo and resho to null. Code that reads reswo or resho must therefore handle null on
	 * a fresh instance.
	 */
	private String resw;  // Resolução em cm w (trabalhada)
	private String resh;  // resolução em cm h (trabalhada)
        private String reswo;  // Resolução em cm width original
	private String resho;	// Resolução em cm heigth original
	/**
	 * Mask size in ints, 0 until set.
	 */
	private int maskw;      // Mascara widht
	private int maskh;      // Mascara height
	private String filename=""; // Nome do arquivo para o painel com nome limitado
	private boolean recuperacao = false;
        /**
         * Starts true and recuperacao starts false; the two are separate fields and neither setter
         * changes the other.
         */
        private boolean padrao = true; // Projetos abertos no site, se false, é recovery
        private boolean polaroid = false; // Polaroid
	private String pathos="";   // Caminho do arquivo
	private boolean save=false;   // Salvo no banco
	/**
	 * The calendar model and orientation get their empty strings only from these initializers; the
	 * constructor leaves them alone.
	 */
	private String modelocalendario="";
	private String orientacaocalendario="";
         //Adicionar novo produto
    private boolean ima, adesivo, foambranco, foampreto;
    private boolean pet, mousepad, quebracabeca, caneca, almofada;
    //adicionar novo produto
     private String produto;
   
    private boolean isUpEnabled;
    private boolean isDownEnabled;
    private boolean isDuplicaEnabled;
    private String upIconPath;
    private String downIconPath;
    private String duplicaIconPath;
    
    /**
     * Parsed TIFF metadata from Apache Commons Imaging, null until setExif is called.
     */
    private TiffImageMetadata exif;
     
    
        
	/**
	 * Assigns every default again, even where a field initializer already set the same value. It
	 * also gives values to fields with no initializer, such as margem, corMargem, tipoCor and
	 * produto. imagePath, tamanho, quantidade, the calendar fields and the button fields keep
	 * their initializer or Java default values.
	 */
	public ThumbSelecaoModel() {
		selecionado=false;              
		resolucao="";
                infoPedido="";  
                iconcroppedido=null;
                qualidade="1";  
		horizontal=true;
                horizOriginal=true;
                revelacao = false;
                encadernacao = false;
                fotoproduto = false;
                fotodocumento = false;
                grandeformato = false;
                personalizado = false;
                tipo="rev";
                isCrop="n";
                crop=false;
        	nameOriginal="";
       		pedidoKey="";
        	painelpedido="";
        	outputfile="";
        	// The original sizes start as null, unlike resw and resh just below, which start
        	// empty.
        	reswo=null;
        	resho=null;
                resw="";
        	resh="";
        	maskw=0;
        	maskh=0;
        	fullfile="";
        	datathumb="";
        	mred=255;
        	mgreen=255;
        	mblue=255;
        	fred=255;
        	fgreen=255;
        	fblue=255;
        	quant="0";     
        	cor="Original";       
		papel="Fosco";     
		dou="O";
		filename="";
                recuperacao = false;
                padrao = true; 
                polaroid=false;
		pathos="";
                save=false;

        	// Margens
        	comMargem=false;
            	margem="Sem margem";
            	comFilete=false;
            	filete="Sem filete";
            	comBorda=false;
            	borda="Sem borda";
		// The Color defaults differ from the int RGB defaults set above, where all six values are
		// 255.
		corMargem=Color.WHITE; 
		corFilete=Color.BLACK;
            	cmargem="";
            	cfilete="";
                
                // tipoCor starts as "Cor" while cor starts as "Original"; they are separate
                // fields.
                tipoCor="Cor";
                tipoPapel="Fosco";

                exif = null;
                
                ima=false;adesivo=false;foambranco=false; foampreto=false;
                pet=false;mousepad=false; quebracabeca=false;caneca=false;almofada=false;
                
                // With produto set to an empty string, getTipoProduto returns "" rather than null
                // on a new instance.
                produto="";
                
                
	}
        /**
         * Returns null until setImagePath is called, because imagePath has no initializer and the
         * constructor never sets it.
         */
        public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * Returns "10.2x15.2" until set, because the field initializer alone supplies it.
	 */
	public String getTamanho() {
		return tamanho;
	}
	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public boolean isComBorda() {
		return comBorda;
	}
	public void setComBorda(boolean comBorda) {
		this.comBorda = comBorda;
	}
	public boolean isComMargem() {
		return comMargem;
	}
	public void setComMargem(boolean comMargem) {
		this.comMargem = comMargem;
	}
	/**
	 * Returns the same Color reference that was stored; changing it does not update mred, mgreen
	 * or mblue.
	 */
	public Color getCorMargem() {
		return corMargem;
	}
	public void setCorMargem(Color corMargem) {
		this.corMargem = corMargem;
	}
	public boolean isComFilete() {
		return comFilete;
	}
	public void setComFilete(boolean comFilete) {
		this.comFilete = comFilete;
	}
	public Color getCorFilete() {
		return corFilete;
	}
	public void setCorFilete(Color corFilete) {
		this.corFilete = corFilete;
	}
	public String getTipoCor() {
		return tipoCor;
	}
	public void setTipoCor(String tipoCor) {
		this.tipoCor = tipoCor;
	}
	public String getTipoPapel() {
		return tipoPapel;
	}
	public void setTipoPapel(String tipoPapel) {
		this.tipoPapel = tipoPapel;
	}
        public boolean isSelecionado() {
		return selecionado;
	}
	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}
        public String getResolucao() {
		return resolucao;
	}
	public void setResolucao(String resolucao) {
		this.resolucao = resolucao;
	}
        public String getInfoPedido() {
		return infoPedido;
	}
	public void setInfoPedido(String infoPedido) {
		this.infoPedido = infoPedido;
	}
	/**
	 * Stores the given icon in iconcroppedido, whose name differs from this method's name.
	 */
	public void setInfoIconPedido(Icon iconcroppedido) {
		this.iconcroppedido = iconcroppedido;
	} 
	public String getQualidade() {
		return qualidade;
	}
	public void setQualidade(String qualidade) {
		this.qualidade = qualidade;
	}
	public boolean isHorizontal() {
		return horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
        public boolean isHorizOriginal() {
		return horizOriginal;
	}
	public void setHorizOriginal(boolean horizOriginal) {
		this.horizOriginal = horizOriginal;
	}
        public String getBorda() {
		return borda;
	}
	public void setBorda(String borda) {
		this.borda = borda;
	}
	public String getMargem() {
		return margem;
	}
	public void setMargem(String margem) {
		this.margem = margem;
	}
	public String getFilete() {
		return filete;
	}
	public void setFilete(String filete) {
		this.filete = filete;
	}
        public String getCmargem() {
		return cmargem;
	}
	public void setCmargem(String cmargem) {
		this.cmargem = cmargem;
	}
        public String getCfilete() {
		return cfilete;
	}
	public void setCfilete(String cfilete) {
		this.cfilete = cfilete;
	}
        public String getTipo(){
            return tipo;
        }
        public void setTipo(String tipo){
            this.tipo = tipo;
        }
        /**
         * Returns the text crop state ("n" by default), not the boolean that isCrop reads.
         */
        public String getIsCrop(){
            return isCrop;
        }
        public void setIsCrop(String isCrop){
            this.isCrop = isCrop;
        }
        /**
         * Reads the boolean crop field only; setIsCrop has no effect on this result.
         */
        public boolean isCrop() {
		return crop;
	}
	public void setCrop(boolean crop) {
		this.crop = crop;
	}
        public String getNameOriginal() {
		return nameOriginal;
	}
	public void setNameOriginal(String nameOriginal) {
		this.nameOriginal = nameOriginal;
	}
        public String getPedidoKey() {
		return pedidoKey;
	}
	public void setPedidoKey(String pedidoKey) {
		this.pedidoKey = pedidoKey;
	}
	public String getFullfile() {
		return fullfile;
	}
	public void setFullfile(String fullfile) {
		this.fullfile = fullfile;
	}
        public String getDataThumb() {
		return datathumb;
	}
	public void setDataThumb(String datathumb) {
		this.datathumb = datathumb;
	}
        /**
         * Returns the stored red value unchanged; nothing clamps it to 0..255.
         */
        public int getMred() {
		return mred;
	}
	public void setMred(int mred) {
		this.mred = mred;
	}
	public int getMgreen() {
		return mgreen;
	}
	public void setMgreen(int mgreen) {
		this.mgreen = mgreen;
	}
	public int getMblue() {
		return mblue;
	}
	public void setMblue(int mblue) {
		this.mblue = mblue;
	}
        public int getFred() {
		return fred;
	}
	public void setFred(int fred) {
		this.fred = fred;
	}
	public int getFgreen() {
		return fgreen;
	}
	public void setFgreen(int fgreen) {
		this.fgreen = fgreen;
	}
	public int getFblue() {
		return fblue;
	}
	public void setFblue(int fblue) {
		this.fblue = fblue;
	}
        /**
         * Returns the string quantity, which getQuantidade does not reflect.
         */
        public String getQuant() {
		return quant;
	}
	public void setQuant(String quant) {
		this.quant = quant;
	}
        public String getCor() {
		return cor;
	}
	public void setCor(String cor) {
		this.cor = cor;
	}
	public String getPapel() {
		return papel;
	}
	public void setPapel(String papel) {
		this.papel = papel;
	}
        public String getDou() {
		return dou;
	}
	public void setDou(String dou) {
		this.dou = dou;
	}	
       
	public String getResw() {
		return resw;
	}
	public void setResw(String resw) {
		this.resw = resw;
	}
	public String getResh() {
		return resh;
	}
	public void setResh(String resh) {
		this.resh = resh;
	}  
        /**
         * May return null on a fresh instance, since the constructor sets reswo to null.
         */
        public String getReswo() {
		return reswo;
	}
	public void setReswo(String reswo) {
		this.reswo = reswo;
	}
	public String getResho() {
		return resho;
	}
	public void setResho(String resho) {
		this.resho = resho;
	}    
	/**
	 * Returns 0 until setMaskw is called.
	 */
	public int getMaskw() {
		return maskw;
	}
	public void setMaskw(int maskw) {
		this.maskw = maskw;
	} 
        public int getMaskh() {
		return maskh;
	}
	public void setMaskh(int maskh) {
		this.maskh = maskh;
	} 
        public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	} 
        public void setOutputFile(String outputfile) {
		this.outputfile = outputfile;
	}
        public String getOutputFile() {
		return outputfile;
	}
	public String getPainelPedido() {
		return painelpedido;
	}
	public void setPainelPedido(String painelpedido) {
		this.painelpedido = painelpedido;
	}
        public boolean isRecuperacao(){
            return recuperacao;
        }
        public void setRecuperacao(boolean recuperacao){
            this.recuperacao = recuperacao;
        }
        /**
         * Starts true; only setPadrao changes it.
         */
        public boolean isPadrao(){
            return padrao;
        }
        public void setPadrao(boolean padrao){
            this.padrao = padrao;
        }
        public String getPathos() {
		return pathos;
	}
	public void setPathos(String pathos) {
		this.pathos = pathos;
	}
        public boolean isSave(){
            return save;
        }
        public void setSave(boolean save){
            this.save=save;
        }  
        /**
         * Reads modelocalendario. The matching setter is setModelocalendario, whose name differs
         * from this getter's by one letter.
         */
        public String getModelocalentario(){
            return modelocalendario;
        }
        public void setModelocalendario(String modelocalendario){
           this.modelocalendario =  modelocalendario;
        }
        /**
         * Reads orientacaocalendario, which is "" until its setter is called.
         */
        public String getOrientacaocalentario(){
            return orientacaocalendario;
        }
        public void setOrientacaocalendario(String orientacaocalendario){
            this.orientacaocalendario =orientacaocalendario;
        }
        public boolean isPolaroid(){
            return polaroid;
        }
        public void setPolaroid(boolean polaroid){
            this.polaroid = polaroid;
        }
        public boolean isEncadernacao(){
            return encadernacao;
        }
        public void setEncadernacao(boolean encadernacao){
            this.encadernacao = encadernacao;
        }
        public boolean isRevelacao(){
            return revelacao;
        }
        public void setRevelacao(boolean revelacao){
            this.revelacao = revelacao;
        } 
        public boolean isFotoproduto(){
            return fotoproduto;
        }
        public void setFotoproduto(boolean fotoproduto){
            this.fotoproduto = fotoproduto;
        }
        
        //Adicionar novo produto
   public void setMousePad(boolean mousepad){
        this.mousepad = mousepad;
    }
    public boolean getMousePad(){
        return this.mousepad;
    }
    public void setQuebraCabeca(boolean quebracabeca){
        this.quebracabeca = quebracabeca;
    }
    public boolean getQuebraCabeca(){
        return this.quebracabeca;
    }
    public void setAlmofada(boolean almofada){
        this.almofada = almofada;
    }
    public boolean getAlmofada(){
        return this.almofada;
    }
    public void setCaneca(boolean caneca){
        this.caneca = caneca;
    }
    public boolean getCaneca(){
        return this.caneca;
    }
    /**
     * Free-form product type stored in produto. It is not derived from, and does not change, any
     * of the boolean product flags.
     */
    public void setTipoProduto(String produto){
        this.produto = produto;
    }
    public String getTipoProduto(){
        return this.produto;
    }
    //adicionar novo produto
        
        public boolean isFotodocumento(){
            return fotodocumento;
        }
        public void setFotodocumento(boolean fotodocumento){
            this.fotodocumento = fotodocumento;
        }
        public boolean isPersonalizado (){
            return personalizado;
        }
        public void setPersonalizado(boolean personalizado){
            this.personalizado = personalizado;
        }
        public boolean isGrandeformato (){
            return grandeformato;
        }
        public void setGrandeformato(boolean grandeformato){
            this.grandeformato = grandeformato;
        }  
         /**
          * Reads ima, which the constructor resets to false.
          */
         public boolean isIma(){
            return ima;
        }
        public void setIma(boolean ima){
            this.ima = ima;
        }
        public boolean isPet(){
            return pet;
        }
        public void setPet(boolean pet){
            this.pet = pet;
        }
        public boolean isAdesivo(){
            return adesivo;
        }
        public void setAdesivo(boolean adesivo){
            this.adesivo = adesivo;
        }
        public boolean isFoamBranco(){
            return foambranco;
        }
        public void setFoamBranco(boolean foambranco){
            this.foambranco = foambranco;
        }
        public boolean isFoamPreto(){
            return foampreto;
        }
        public void setFoamPreto(boolean foampreto){
            this.foampreto = foampreto;
        }
        
         /**
          * Stores the reference as given, and null is accepted. There is no copy, so later changes
          * to the metadata object are seen through getExif.
          */
         public void setExif(TiffImageMetadata exif){
            this.exif = exif;
        }
        
        /**
         * Returns null unless setExif has stored a value.
         */
        public TiffImageMetadata getExif(){
            return this.exif;
        }
        
}
