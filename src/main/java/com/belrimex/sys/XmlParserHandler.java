/*
 * A SAX handler that builds a list of provinces from nested province, city and district elements.
 * The current province and city are held in fields. A district is added to the current city at its
 * start tag, a city is attached to its province at its end tag, and a province joins the result at
 * its end tag. Nesting must follow that order, since a district or a closing city uses whatever
 * was set last.
 */
package com.belrimex.sys;

import com.belrimex.model.CityModel;
import com.belrimex.model.DistrictModel;
import com.belrimex.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads province_data.xml:
 * &lt;root&gt;&lt;province name=".."&gt;&lt;city name=".."&gt;&lt;district name=".." zipcode=".."/&gt;
 * into provinces, their cities and the cities' districts.
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	private ProvinceModel provinceModel;
	private CityModel cityModel;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Resets the list at the start of each parse, so one handler can be reused and returns
		// only the last document's provinces.
		provinceList = new ArrayList<ProvinceModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Matches on qName, so element names must appear without a namespace prefix.
		if (qName.equals("province")) {
			provinceModel = new ProvinceModel(attributes.getValue("name"),
					new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			cityModel = new CityModel(attributes.getValue("name"),
					new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			cityModel.getDistrictList().add(new DistrictModel(attributes.getValue("name"),
					attributes.getValue("zipcode")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("city")) {
			provinceModel.getCityList().add(cityModel);
		} else if (qName.equals("province")) {
			provinceList.add(provinceModel);
		}
	}
}
