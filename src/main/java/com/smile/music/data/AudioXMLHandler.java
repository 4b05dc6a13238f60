/*
 * Builds AudioData items from feed XML as SAX events arrive. When a title element ends and its
 * text contains "Music", a new pending item starts with " | Music" removed from the title. The
 * next enclosure start tag gives that item its url and length and appends it to the list. Titles
 * without "Music" create nothing, and an enclosure with no pending item is skipped.
 */
package com.smile.music.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AudioXMLHandler extends DefaultHandler{

	private boolean elementOn = false;
	/**
	 * Holds only the text since the most recent start tag, because startElement resets it to an
	 * empty string.
	 */
	private String elementValue = null;
	private ArrayList<HashMap<String,String>> data = null;
	private AudioData audioData = null;
	private ArrayList<AudioData> audioDatas;
	
	public AudioXMLHandler(){
		data = new ArrayList<HashMap<String,String>>();
		audioDatas = new ArrayList<AudioData>();
		
	}
	public ArrayList<HashMap<String, String>> getDataObject() {
		return data;
	}
	
	public ArrayList<AudioData> getAudioDatas() {
		return audioDatas;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Chunks are appended (startElement clears the value), since an entity splits the text.
		if(elementOn){
			elementValue += new String(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		elementOn  = false;
		// Example: "Song A | Music" becomes the title "Song A", while "Music Night" contains no "
		// | Music" and is kept unchanged. A matching title that arrives while an item is still
		// pending replaces it, so the earlier item is never added.
		if(localName.equalsIgnoreCase("title")){
			if(elementValue.contains("Music")){
			String title = elementValue.replace(" | Music", "");
			audioData = new AudioData();
			audioData.setTitle(title);
			System.out.println("title ----> "+elementValue);
			System.out.println("title audiodata ----> "+audioData.getTitle());
			} else if(localName.equalsIgnoreCase("category")){
				elementValue.contains("Music");
			}
		}

	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		elementOn = true;
		elementValue = "";
		// An enclosure adds the current item once, then drops it. The duration gets the length
		// attribute unchanged.
		if (audioData != null && localName.equalsIgnoreCase("enclosure")) {
			
			// SAX getValue returns null for a missing attribute, so an enclosure without url or
			// length yields an item with a null url or duration.
			String url = attributes.getValue("url");
			System.out.println("Url --- > "+url);
			audioData.setUrl(url);
			String length = attributes.getValue("length");
			System.out.println("length --- > "+length);
			audioData.setDuration(length);
			
			System.out.println("Durataion -------------  "+audioData.getDuration());
			System.out.println("Title -------------  "+audioData.getTitle());
			System.out.println("Url -------------  "+audioData.getUrl());
			audioDatas.add(audioData);
			audioData = null;
			}		

	}
}
