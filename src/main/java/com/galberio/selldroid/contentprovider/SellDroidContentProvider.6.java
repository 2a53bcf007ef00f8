package com.galberio.selldroid.contentprovider;

import android.content.ContentProvider;
import android.net.Uri;
import android.provider.BaseColumns;
import com.galberio.selldroid.core.ColumnDescription;
import com.galberio.selldroid.core.SortingStrategy;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Declares the provider's content URI and, per table, the SQL column names, the short JSON keys
 * and enum descriptions of columns and sort orders.
 */
public class SellDroidContentProvider extends ContentProvider
{
	/**
	 * Root URI; every table URI below is built by appending a path to it, so changing it moves all
	 * of them.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.galberio.selldroid.provider");
	private static final int STATE = 26;
	
	
	
	
	
	/**
	 * Invoice positions table. It implements BaseColumns but also declares its own _ID with the
	 * same "_id" value.
	 */
	public static final class INVPOSITIONS implements BaseColumns
    {
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "inv/positions");
	    
	    /**
	     * Short keys for the JSON form of a position. They are separate from the SQL names below,
	     * so renaming a column does not change this format. Each key must stay unique within this
	     * class, or two fields would land under one key.
	     */
	    public static final class JSONNames
	    {
			public static final String INVID = "a";
			public static final String IDPRODUCT = "b";
			public static final String PRODUCTID = "c";
			public static final String QUANTITY = "d";
			public static final String PRICE = "e";
			public static final String DISCOUNT = "f";
			public static final String PRICEREAL = "g";
			public static final String COSTREAL = "h";
			public static final String VAT = "i";
			public static final String PRODUCTNAME = "j";
			public static final String CUSTOMERID = "k";
			public static final String DOCDATE = "l";
			public static final String INVOICENO = "m";
			public static final String _ID = "x";
		}

	    
	    
	   
	    public static final String _ID = "_id";
	    public static final String INVID = "inv_id";
	    public static final String IDPRODUCT = "id_product";
	    public static final String PRODUCTID = "product_id";
	    public static final String QUANTITY = "quantity";
	    public static final String PRICE = "price";
	    public static final String DISCOUNT = "discount";
	    public static final String PRICEREAL = "price_real";
	    public static final String COSTREAL = "cost_real";
	    public static final String VAT = "vat";
	    public static final String PRODUCTNAME = "product_name";
	    public static final String CUSTOMERID = "id_customer";
	    public static final String DOCDATE = "inv_date";
	    public static final String INVOICENO = "inv_no";
	    
	    /**
	     * One constant per SQL column. valueOf-based lookups use the constant name, while getName
	     * returns the SQL name, so renaming a constant changes what getForName accepts.
	     */
	    public enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(INVPOSITIONS._ID),INVID(INVPOSITIONS.INVID),IDPRODUCT(INVPOSITIONS.IDPRODUCT),PRODUCTID(INVPOSITIONS.PRODUCTID),QUANTITY(INVPOSITIONS.QUANTITY),
	    	PRICE(INVPOSITIONS.PRICE),DISCOUNT(INVPOSITIONS.DISCOUNT),PRICEREAL(INVPOSITIONS.PRICEREAL),COSTREAL(INVPOSITIONS.COSTREAL),VAT(INVPOSITIONS.VAT),
	    	PRODUCTNAME(INVPOSITIONS.PRODUCTNAME),CUSTOMERID(INVPOSITIONS.CUSTOMERID),DOCDATE(INVPOSITIONS.DOCDATE),INVOICENO(INVPOSITIONS.INVOICENO);
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements com.galberio.selldroid.core.SortingStrategy<Columns>
			{
	    		/**
	    		 * Each rep is an ORDER BY fragment, for example "product_name ASC". NameDesc uses
	    		 * "Desc", which SQL reads the same as DESC since keywords ignore case.
	    		 */
	    		IDAsc(_ID.getName()+" ASC"),IDDesc(_ID.getName()+" DESC")
	    		,NameAsc(INVPOSITIONS.PRODUCTNAME+" ASC"),NameDesc(INVPOSITIONS.PRODUCTNAME+" Desc")
	    		;
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public com.galberio.selldroid.core.SortingStrategy<Columns> fromString(String txt)
				{
					// Takes the constant name, as written by toString, not the SQL fragment. An
					// unknown name throws IllegalArgumentException from valueOf.
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					// Returns the constant name so that fromString(toString()) round-trips. Do not
					// return rep here.
					return super.name();
				}

				@Override
				public com.galberio.selldroid.core.SortingStrategy<Columns> fromInt(int col) 
				{
					// An index at or beyond the end falls back to the first order (ID ascending).
					// A negative index is not caught and throws ArrayIndexOutOfBoundsException.
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for _ID;
				}

				@Override
				public int toInt() 
				{
					// The ordinal is the persisted form read back by fromInt, so reordering or
					// inserting constants changes which order a stored number selects.
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return _ID;
				}

			}
			
			/**
			 * An EnumMap keyed by this enum, a compact choice because the key set is fixed.
			 */
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				// Positions sort by ID ascending unless a caller picks another order.
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				// Constant name, not the SQL name. Use getName for SQL.
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				// Returns a new empty set each call, so callers may modify it freely.
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				// Looks up by constant name, for example "PRICEREAL", not "price_real", and throws
				// on an unknown name.
				return Columns.valueOf(name);
			}
	    	
	    }
	    
	
	}
	
	/**
	 * Vindication table. Unlike the others it does not implement BaseColumns, so its _id name
	 * comes only from ID.
	 */
	public static final class VINDICATION
	{
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vindication");  
		
		
		/**
		 * JSON keys for a vindication record. CUSTOMERID and PAYERID use "a" and "b", which are
		 * not in declaration order, so the keys cannot be rebuilt from field order.
		 */
		public static final class JSONNames
	    {
			public static final String ID = "x";
			/**
			 * VINDICATIONID has a SQL name and a JSON key but no Columns constant, so it cannot be
			 * looked up, sorted or put in an EnumMap through Columns.
			 */
			public static final String VINDICATIONID = "y";
			public static final String PAYERID = "b";
			public static final String CUSTOMERID = "a";
			public static final String DOCNUM = "c";
			public static final String DOCVALUE = "d";
			public static final String DOCNOTPAYED = "e";
			public static final String DOCDATE = "f";
			public static final String DOCDATEP = "g";
		}
	    
		public static final String ID = "_id";
		public static final String VINDICATIONID = "vindication_id";
		public static final String PAYERID = "id_payer";
		public static final String CUSTOMERID = "id_customer";
		public static final String DOCNUM = "doc_num";
		public static final String DOCVALUE = "doc_value";
		public static final String DOCNOTPAYED = "doc_not_payed";
		public static final String DOCDATE = "doc_date";
		public static final String DOCDATEP = "doc_date_p";
	    
		public enum Columns implements ColumnDescription<Columns>
		{

			/**
			 * The constant order here differs from the field order above. Ordinals and EnumSet
			 * iteration follow this order.
			 */
			ID(VINDICATION.ID),CUSTOMERID(VINDICATION.CUSTOMERID),PAYERID(VINDICATION.PAYERID),DOCNUM(VINDICATION.DOCNUM),DOCVALUE(VINDICATION.DOCVALUE),
			DOCNOTPAYED(VINDICATION.DOCNOTPAYED),DOCDATE(VINDICATION.DOCDATE),DOCDATEP(VINDICATION.DOCDATEP)
			;

			String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
				/**
				 * Orders come in ASC/DESC pairs per column. A new order must be appended at the
				 * end to keep stored toInt values meaning the same order.
				 */
				IDAsc(ID.getName() + " ASC"), IDDesc(ID.getName() + " DESC")
				,PayerIdAsc(PAYERID.getName() + " ASC"), PayerIdDesc(PAYERID.getName() + " DESC")
				,DocNumAsc(DOCNUM.getName() + " ASC"), DocNumDesc(DOCNUM.getName() + " DESC")
				,DocValueAsc(DOCVALUE.getName() + " ASC"), DocValueDesc(DOCVALUE.getName() + " DESC")
				,DocNotPayedAsc(DOCNOTPAYED.getName() + " ASC"), DocNotPayedDesc(DOCNOTPAYED.getName() + " DESC")
				,DocDateAsc(DOCDATE.getName() + " ASC"), DocDateDesc(DOCDATE.getName() + " DESC")
				,DocDatePAsc(DOCDATEP.getName() + " ASC"), DocDatePDesc(DOCDATEP.getName() + " DESC")
				;

				private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString()
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col)
				{
					Strategies[] s = Strategies.values();
					// An out-of-range high index selects IDAsc. The comment below says "_ID", but
					// the first constant sorts on "_id" via ID.
					if (col < s.length)
						return s[col];
					else
						return s[0]; // Asc for _ID;
				}

				@Override
				public int toInt()
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation()
				{
					return rep;
				}

				@Override
				public Columns getSomeColumn()
				{
					return ID;
				}

			}

			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns, K>(Columns.class);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy()
			{
				// Vindications default to document number ascending, not ID, unlike the other
				// tables.
				return Strategies.DocNumAsc;
			}

			@Override
			public String getName()
			{
				return this.rep;
			}

			@Override
			public String toString()
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet()
			{
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String name)
			{
				return Columns.valueOf(name);
			}

		}



		
		
	}
	
	/**
	 * Product table. Columns._ID comes from BaseColumns ("_id"), while ID is the separate "id"
	 * column.
	 */
	public static final class PRODUCTS implements BaseColumns
	{
		
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "products");  
		
		
		/**
		 * JSON keys for a product. Most are single letters, but SECONDDESC and PARPROD use two
		 * characters. VERSION has a key but no Columns constant. GROUP3 is "r" and WEIGHT is "q",
		 * out of alphabetical order, so keep them as given.
		 */
		public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String DESCRIPTION = "b";
			public static final String EAN = "c";
			public static final String EANBOX = "d";
			public static final String UNIT = "e";
			public static final String UNITBOX = "f";
			public static final String CLASSIFICATION = "g";
			public static final String COUNTINBOX = "h";
			public static final String VAT = "i";
			public static final String BUYPRICE = "j";
			public static final String MINSELLPRICE = "k";
			public static final String PRICE1 = "l";
			public static final String PRICE2 = "m";
			public static final String PRICE3 = "n";
			public static final String GROUP1 = "o";
			public static final String GROUP2 = "p";
			public static final String GROUP3 = "r";
			public static final String WEIGHT = "q";
			public static final String VERSION = "z";
			public static final String STATE = "s";
			public static final String MAGASINEID = "t";
			public static final String WWWPROD = "u";
			public static final String VOLUME = "v";
			public static final String PRODMULT = "w";
			public static final String SECONDDESC = "b2";
			public static final String PARPROD = "z5";
		}
	    
	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String STATE = "state";
	    public static final String UNIT = "unit";
	    public static final String UNITBOX = "unit_box";
	    public static final String WEIGHT = "weight";
	    public static final String VOLUME = "volume";
	    public static final String MINSELLPRICE = "min_sell_price";
	    public static final String DESCRIPTION = "description";
	    public static final String SECONDDESC = "second_desc";
	    public static final String EAN = "ean";
	    public static final String GROUP1 = "group1";
	    public static final String GROUP2 = "group2";
	    public static final String EANBOX = "ean_box";
	    public static final String COUNTINBOX = "count_in_box";
	    public static final String VAT = "vat";
	    public static final String BUYPRICE = "buy_price";
	    public static final String PRICE1 = "price1";
	    public static final String PRICE2 = "price2";
	    public static final String PRICE3 = "price3";
	    public static final String MAGASINEID = "magasine_id";
	    public static final String CLASSIFICATION = "classification";
	    public static final String GROUP3 = "group3";
	    public static final String NAMEESCAPED = "name_escaped";
	    public static final String WWWPROD = "www_prod";
	    /**
	     * Not a column name: the literal 1, so selecting it yields a constant per row.
	     */
	    public static final String PROMOTION = "1";
	    /**
	     * A SQL expression with an alias. Selecting it yields 100 under the name price1, which
	     * collides with the real PRICE1 column if both are in one projection.
	     */
	    public static final String PRICER = "100 as price1";
	    public static final String PRODMULT = "prod_mult"; 
	    public static final String PARPROD = "par_prod";
	    
	    
	    
	    /**
	     * Includes PROMOTION and PRICER, whose getName values are expressions, so they are only
	     * valid in a projection, not as a target for inserts or updates.
	     */
	    public enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(PRODUCTS._ID),ID(PRODUCTS.ID),NAME(PRODUCTS.NAME),STATE(PRODUCTS.STATE)
	    	,UNIT(PRODUCTS.UNIT),UNITBOX(PRODUCTS.UNITBOX),WEIGHT(PRODUCTS.WEIGHT),VOLUME(PRODUCTS.VOLUME)
	    	,MINSELLPRICE(PRODUCTS.MINSELLPRICE)
	    	,DESCRIPTION(PRODUCTS.DESCRIPTION),SECONDDESC(PRODUCTS.SECONDDESC),EAN(PRODUCTS.EAN)
	    	,GROUP1(PRODUCTS.GROUP1),GROUP2(PRODUCTS.GROUP2),EANBOX(PRODUCTS.EANBOX),COUNTINBOX(PRODUCTS.COUNTINBOX)
	    	,VAT(PRODUCTS.VAT),BUYPRICE(PRODUCTS.BUYPRICE)
	    	,PRICE1(PRODUCTS.PRICE1),PRICE2(PRODUCTS.PRICE2),PRICE3(PRODUCTS.PRICE3)
	    	,MAGASINEID(PRODUCTS.MAGASINEID),CLASSIFICATION(PRODUCTS.CLASSIFICATION)
	    	,GROUP3(PRODUCTS.GROUP3),NAMEESCAPED(PRODUCTS.NAMEESCAPED)
	    	,WWWPROD(PRODUCTS.WWWPROD),PROMOTION(PRODUCTS.PROMOTION)
	    	,PRICER(PRODUCTS.PRICER)
	    	,PARPROD(PRODUCTS.PARPROD)
	    	;
	    	
	    	
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * Six columns, each with an ASC/DESC pair. Price orders sort on the stored price1
	    		 * to price3 columns.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC")
	    		,NameAsc(NAME.getName()+" ASC"),NameDesc(NAME.getName()+" Desc")
	    		,StateAsc(STATE.getName()+" ASC"),StateDesc(STATE.getName()+" DESC")
	    		,Price1Asc(PRICE1.getName()+" ASC"),Price1Desc(PRICE1.getName()+" DESC")
	    		,Price2Asc(PRICE2.getName()+" ASC"),Price2Desc(PRICE2.getName()+" DESC")
	    		,Price3Asc(PRICE3.getName()+" ASC"),Price3Desc(PRICE3.getName()+" DESC")
	    		;
	    		
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				// Products default to name ascending.
				return Strategies.NameAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
		    		
	    	
	    	
	    }
	    
	}
	
	/**
	 * Survey table. _ID is inherited from BaseColumns, while ID is the separate "id" column.
	 */
	public static final class SURVEYS implements BaseColumns
	{
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "surveys");


		/**
		 * JSON keys for a survey. VERSION has a key but no SQL name or Columns constant.
		 */
		public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String SURVEYXML = "b";
			public static final String TYPE = "c";
			public static final String SURVEYFROM = "d";
			public static final String SURVEYTO = "e";
			public static final String VERSION = "p";
		}

	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String TYPE = "type";	    
	    public static final String SURVEYXML = "survey_xml";
	    public static final String SURVEYFROM = "survey_from";
	    public static final String SURVEYTO = "survey_to";

	    
	    
	    public static enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(SURVEYS._ID),ID(SURVEYS.ID),NAME(SURVEYS.NAME),SURVEYXML(SURVEYS.SURVEYXML),TYPE(SURVEYS.TYPE),SURVEYFROM(SURVEYS.SURVEYFROM),SURVEYTO(SURVEYS.SURVEYTO)
	    	;
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * The first order is IDAsc, which fromInt falls back to for a high index.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC"),SURVEYFROMAsc(SURVEYFROM.getName()+" ASC"),SURVEYFROMDesc(SURVEYFROM.getName()+" DESC")
	    		,NAMEAsc(NAME.getName()+" ASC"),NAMEDesc(NAME.getName()+" DESC")
	    		;
	    		
	    		private String rep;

	    		private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
	    }
	    
	}
	
	/**
	 * News table, shaped like SURVEYS. It redeclares _ID with the same "_id" value BaseColumns
	 * gives.
	 */
	public static final class ADNEWS implements BaseColumns
	{
		
	
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "adnews");
	    
	    /**
	     * JSON keys for a news item. VERSION has a key but no column.
	     */
	    public static final class JSONNames
	    {
			public static final String _ID = "y";
			public static final String ID = "x";
			public static final String NAME = "a";
			public static final String ADNEWSXML = "b";
			public static final String TYPE = "c";
			public static final String ADNEWSFROM = "d";
			public static final String ADNEWSTO = "e";
			public static final String VERSION = "p";
		}

	    public static final String _ID = "_id";
	    public static final String ID = "id";
	    public static final String NAME = "name";
	    public static final String TYPE = "type";	    
	    public static final String ADNEWSXML = "adnews_xml";
	    public static final String ADNEWSFROM = "adnews_from";
	    public static final String ADNEWSTO = "adnews_to";


	    public static enum Columns implements ColumnDescription<Columns>
	    {
	    	_ID(ADNEWS._ID),
	    	ID(ADNEWS.ID),
	    	NAME(ADNEWS.NAME),
	    	ADNEWSXML(ADNEWS.ADNEWSXML),
	    	TYPE(ADNEWS.TYPE),
	    	ADNEWSFROM(ADNEWS.ADNEWSFROM),
	    	ADNEWSTO(ADNEWS.ADNEWSTO)
	    	;
	    	
	    	String rep;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
	    		/**
	    		 * The ascending from-date order is named ADNEWSFROMsc. fromString needs that exact
	    		 * name, so renaming it breaks stored string values.
	    		 */
	    		IDAsc(ID.getName()+" ASC"),IDDesc(ID.getName()+" DESC"),ADNEWSFROMsc(ADNEWSFROM.getName()+" ASC"),ADNEWSFROMDesc(ADNEWSFROM.getName()+" DESC")
	    		;
	    		
	    		private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;
					
				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString() 
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col) 
				{
					Strategies[] s = Strategies.values(); 
					if (col < s.length)
						return s[col];
					else 
						return s[0]; //Asc for ID;
				}

				@Override
				public int toInt() 
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation() {
					return rep;
				}

				@Override
				public Columns getSomeColumn() 
				{
					return ID;
				}

			}
			
			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns,K>(Columns.class);
			}
			
			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy() 
			{
				return Strategies.IDAsc;
			}

			@Override
			public String getName() 
			{
				return this.rep;
			}

			@Override 
			public String toString() 
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet() 
			{
				return EnumSet.noneOf(Columns.class);
			}
			
			@Override
			public Columns getForName(String name) 
			{
				return Columns.valueOf(name);
			}
	    }

	    
	    
	}
	
	/**
	 * Van table.
	 */
	public static final class VANS implements BaseColumns
	{
		
		public static final Uri CONTENT_URI = Uri.withAppendedPath(SellDroidContentProvider.CONTENT_URI, "vans");	
		
		/**
		 * Here most JSON keys equal the SQL names, unlike the other tables. ID and _ID use "y" and
		 * "x", the reverse of INVPOSITIONS, where _ID maps to "x".
		 */
		public static final class JSONNames
	    {
		    public static final String ID = "y";
		    public static final String _ID = "x";
		    public static final String VERSION = "p";
		    public static final String WEIGHT = "weight";
		    public static final String VOLUME = "volume";
		    public static final String PRIORITY = "priority";
		    public static final String VANINFO = "van_info";
		    public static final String VANNAME = "van_name";
		}

		public static final String _ID = "_id";
		public static final String ID = "id";
		public static final String WEIGHT = "weight";
		public static final String VOLUME = "volume";
		public static final String PRIORITY = "priority";
		public static final String VANINFO = "van_info";
		public static final String VANNAME = "van_name";		

		public static enum Columns implements ColumnDescription<Columns>
		{
			_ID(VANS._ID),
			ID(VANS.ID),
			WEIGHT(VANS.WEIGHT),
			VOLUME(VANS.VOLUME),
			PRIORITY(VANS.PRIORITY),
			VANINFO(VANS.VANINFO),
			VANNAME(VANS.VANNAME);
			/**
			 * The null default is overwritten by the constructor for every constant.
			 */
			String rep = null;

			private Columns(String rep)
			{
				this.rep = rep;
			}

			// Sort orders offered for this table
			public enum Strategies implements SortingStrategy<Columns>
			{
				/**
				 * The name orders sort on van_name, the column used as the van's name.
				 */
				IDAsc(ID.getName() + " ASC"), IDDesc(ID.getName() + " DESC"), NAMEAsc(VANNAME.getName() + " ASC"), NAMEDesc(VANNAME.getName() + " DESC"),
				PRIORITYAsc(PRIORITY.getName() + " ASC"),
				PRIORITYDesc(PRIORITY.getName() + " DESC");

				private String rep;

				private Strategies(String rep)
				{
					this.rep = rep;

				}

				@Override
				public SortingStrategy<Columns> fromString(String txt)
				{
					return valueOf(txt);
				}

				@Override
				public String toString()
				{
					return super.name();
				}

				@Override
				public SortingStrategy<Columns> fromInt(int col)
				{
					Strategies[] s = Strategies.values();
					if (col < s.length)
						return s[col];
					else
						return s[0]; // Asc for ID;
				}

				@Override
				public int toInt()
				{
					return this.ordinal();
				}

				@Override
				public String getStringRepresentation()
				{
					return rep;
				}

				@Override
				public Columns getSomeColumn()
				{
					return ID;
				}

			}

			public <K> Map<Columns, K> getOptimisedMap()
			{
				return new EnumMap<Columns, K>(Columns.class);
			}

			@Override
			public SortingStrategy<Columns> getDefaultSortingStrategy()
			{
				// Vans default to ID ascending, not to priority.
				return Strategies.IDAsc;
			}

			@Override
			public String getName()
			{
				return this.rep;
			}

			@Override
			public String toString()
			{
				return super.name();
			}

			@Override
			public Set<Columns> getOptimisedSet()
			{
				return EnumSet.noneOf(Columns.class);
			}

			@Override
			public Columns getForName(String name)
			{
				return Columns.valueOf(name);
			}

		}



	}
	

}
