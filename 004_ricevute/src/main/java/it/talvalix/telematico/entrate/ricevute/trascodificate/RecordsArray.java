/*
 * Parses each input string into a RecordRQ and groups the records by getIdTra. The LinkedHashMap
 * keeps the groups in order of first appearance, and each list keeps the input order.
 */
package it.talvalix.telematico.entrate.ricevute.trascodificate;

import it.talvalix.telematico.entrate.ricevute.RecordRQ;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordsArray {
	
	private ArrayList<RecordRQ> records = new ArrayList<RecordRQ>();
	private Map<String, List<RecordRQ>> recordsGroup = new LinkedHashMap<String, List<RecordRQ>>();

	public RecordsArray(List<String> recordsString) {
		for (String recordString : recordsString) {
			records.add(new RecordRQ(recordString));
		}
		
		for (RecordRQ record : records) {
			String key = record.getIdTra();
			// For example, ids A, B, A give {A=[first, third], B=[second]}; the getters return
			// these same live collections.
			if(recordsGroup.containsKey(key)) {
				List<RecordRQ> list = recordsGroup.get(key);
				list.add(record);
			}else {
				List<RecordRQ> list = new ArrayList<RecordRQ>();
				list.add(record);
				recordsGroup.put(key, list);				
			}
		}
	}
	

	public ArrayList<RecordRQ> getRecords() {
		return records;
	}
	
	public Map<String, List<RecordRQ>> getRecordsGroup() {
		return recordsGroup;
	}

}
