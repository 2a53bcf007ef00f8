/*
 * Maps document-type and payment-type names to numeric ids and back, using string arrays from the
 * app resources. Each array is read once into a static cache on first use by any of its lookups,
 * and an entry's id is simply its position in the array. The name-to-id lookups reject unknown
 * names, while the id-to-name lookups index the array directly.
 */
package com.galberio.selldroid.core;

import android.content.Context;

import com.galberio.selldroid.R;

import java.util.HashMap;
import java.util.Map;

public class Dictionaries {
	private Dictionaries() {
		throw new UnsupportedOperationException("You cannot create instance of Dictionaries.");
	}
	/**
	 * Caches shared by all callers; null until the first lookup loads them from resources.
	 */
	private static Map<String,Integer> DocumentTypesToInteger = null;
	private static Map<String,Integer> PaymentTypesToInteger = null;
	private static String[] DocumentTypes = null;
	private static String[] PaymentTypes = null;
	
	public static int getDocumentTypeId(String docType, Context context) {
		if(docType == null || context == null)
			throw new NullPointerException();
		
		if(DocumentTypesToInteger == null)
			initDocumentTypesToInteger(context);
		
		// Unknown names fail with IllegalArgumentException rather than returning a default id.
		if(!DocumentTypesToInteger.containsKey(docType))
			throw new IllegalArgumentException(docType + " is not a document type.");
		
		return DocumentTypesToInteger.get(docType);
	}
	
	private static void initDocumentTypesToInteger(Context context) {
		DocumentTypes=context.getResources().getStringArray(R.array.DocumentTypes);
		DocumentTypesToInteger = new HashMap<String, Integer>();
		for(int i=0;i < DocumentTypes.length;i++){
			// If a name repeats in the resource array, the later index overwrites the earlier one.
			DocumentTypesToInteger.put(DocumentTypes[i],i);
		}
	}
	public static String getDocumentType(int id, Context context) {
		if(context == null)
			throw new NullPointerException();

		if(DocumentTypes==null)
			initDocumentTypesToInteger(context);
		
		// No range check here: an id outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return DocumentTypes[id];
	}
	
	public static int getPaymentTypeId(String paymentType, Context context) {
		if(paymentType == null || context == null)
			throw new NullPointerException();
		
		if(PaymentTypesToInteger == null)
			initPaymentTypesToInteger(context);
		
		if(!PaymentTypesToInteger.containsKey(paymentType))
			throw new IllegalArgumentException(paymentType + " is not a payment type.");
		
		return PaymentTypesToInteger.get(paymentType);
	}
	
	public static String getPaymentType(int id, Context context) {
		if(context == null)
			throw new NullPointerException();

		if(PaymentTypes==null)
			initPaymentTypesToInteger(context);
		
		return PaymentTypes[id];
	}
	
	private static void initPaymentTypesToInteger(Context context){
		if(context == null)
			throw new AssertionError();
		
		PaymentTypes=context.getResources().getStringArray(R.array.PaymentTypes);
		PaymentTypesToInteger = new HashMap<String, Integer>();
		for(int i=0;i < PaymentTypes.length;i++){
			PaymentTypesToInteger.put(PaymentTypes[i],i);
		}
	}
}
