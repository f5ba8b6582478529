package io.github.EvraBex.PointsForKills;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.logging.Logger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
* Asks the ServerMods files API for the project's files and logs the newest one.
* The system property pointsforkills.updateUrl, when set, takes the place of the address before the project id.
*/
public class Update {
	public static final Logger logger = Logger.getLogger("Minecraft");
	
	private int projectID;
	
	public Update(int projectID) {
		this.projectID = projectID;
	}
	
	public void query() {
		String address = System.getProperty("pointsforkills.updateUrl", "https://api.curseforge.com/servermods/files?projectIds=");
		
		try {
			Reader reader = new InputStreamReader(new URL(address + projectID).openStream(), "UTF-8");
			JSONArray files;
			try {
				files = (JSONArray) new JSONParser().parse(reader);
			} finally {
				reader.close();
			}
			
			if (files.isEmpty()) {
				logger.info("There are no files for this project.");
				return;
			}
			
			// The newest file is the last one
			JSONObject newest = (JSONObject) files.get(files.size() - 1);
			logger.info("The newest version is " + newest.get("name") + ", download it at " + newest.get("downloadUrl"));
		} catch (Exception e) {
			logger.warning("Could not check for updates: " + e);
		}
	}
}
