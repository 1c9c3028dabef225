/*
 * Acts as the plugin's entry point: it creates the config, report and ban managers and hands them
 * out through getters, then wires up the report command and the join listener. The managers have
 * to exist before the command and listener are built, because those read them from this class. On
 * shutdown, both managers persist their data.
 */
package com.quavaren;

import com.quavaren.commands.ReportCommand;
import com.quavaren.listeners.JoinListener;
import com.quavaren.managers.BanManager;
import com.quavaren.managers.ConfigManager;
import com.quavaren.managers.ReportManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class QuavaRen extends JavaPlugin {

	private ConfigManager configManager;
	private ReportManager reportManager;
	private BanManager banManager;

	@Override
	public void onEnable() {
		saveDefaultConfig();

		this.configManager = new ConfigManager(this);

		this.reportManager = new ReportManager(this);
		this.banManager = new BanManager(this);

		// ReportCommand copies the manager references in its constructor, so moving this above the
		// manager creation would leave it holding nulls.
		ReportCommand reportCommand = new ReportCommand(this);
		getCommand("quavaren").setExecutor(reportCommand);

		JoinListener joinListener = new JoinListener(this);
		Bukkit.getPluginManager().registerEvents(joinListener, this);

		getLogger().info("QuavaRen has been enabled successfully!");
	}

	@Override
	public void onDisable() {
		// The null checks cover an enable that stopped partway, before a manager was assigned.
		if (reportManager != null) {
			reportManager.saveData();
		}
		if (banManager != null) {
			banManager.saveData();
		}
		getLogger().info("QuavaRen has been disabled. Data saved.");
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public ReportManager getReportManager() {
		return reportManager;
	}

	public BanManager getBanManager() {
		return banManager;
	}
}
