/*
 * Runs a fixed chain of guards: sender type, permission, argument count, online target,
 * self-report, bypass and duplicate report. Each guard that fails answers with a configured
 * message and stops. A report that passes is recorded, feedback goes to both players and staff,
 * and the distinct reporter count is compared with the limit to decide on a ban. The same count
 * and ban decision then feed the optional webhook.
 */
package com.quavaren.commands;

import com.quavaren.QuavaRen;
import com.quavaren.libs.com.cryptomorin.xseries.XSound;
import com.quavaren.managers.BanManager;
import com.quavaren.managers.ConfigManager;
import com.quavaren.managers.ReportManager;
import com.quavaren.utils.MessageUtil;
import com.quavaren.utils.WebhookUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/quavaren <player> <reason...>", records the report, alerts both sides and staff, and
 * auto-bans once enough distinct players have reported the target.
 */
public class ReportCommand implements CommandExecutor {

	/**
	 * The managers are read from the plugin once at construction, so they must already exist when
	 * this object is made.
	 */
	private final QuavaRen plugin;
	private final ReportManager reportManager;
	private final BanManager banManager;
	private final ConfigManager configManager;

	public ReportCommand(QuavaRen plugin) {
		this.plugin = plugin;
		this.reportManager = plugin.getReportManager();
		this.banManager = plugin.getBanManager();
		this.configManager = plugin.getConfigManager();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only players continue, since the rest relies on a UUID, titles and sounds.
		if (!(sender instanceof Player)) {
			sender.sendMessage(MessageUtil.color("&cThis command can only be used by players."));
			return true;
		}

		Player player = (Player) sender;

		if (!player.hasPermission("quavaren.use")) {
			MessageUtil.send(player, configManager.getMessage("no-permission"));
			return true;
		}

		// A name plus at least one reason word is needed, so "/quavaren Steve" alone gets the
		// usage message.
		if (args.length < 2) {
			MessageUtil.send(player, configManager.getMessage("usage"));
			return true;
		}

		String targetName = args[0];
		// Every argument after the name forms the reason, so "/quavaren Steve flying fast" gives
		// reason "flying fast".
		String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

		Player target = Bukkit.getPlayer(targetName);
		if (target == null) {
			MessageUtil.send(player, configManager.getMessage("player-not-found"));
			return true;
		}

		if (player.getUniqueId().equals(target.getUniqueId())) {
			MessageUtil.send(player, configManager.getMessage("cannot-report-self"));
			return true;
		}

		// Bypass targets get the same message as absent players, so the reporter cannot tell the
		// two cases apart.
		if (target.hasPermission("quavaren.bypass")) {
			MessageUtil.send(player, configManager.getMessage("player-not-found"));
			return true;
		}

		// This check comes before addReport, so one reporter counts at most once per target.
		if (reportManager.hasReported(player.getUniqueId(), target.getUniqueId())) {
			MessageUtil.send(player, configManager.getMessage("already-reported"));
			return true;
		}

		reportManager.addReport(player.getUniqueId(), target.getUniqueId(), reason);

		MessageUtil.send(player, configManager.getMessage("prefix") + " " + configManager.getMessage("report-success-chat"));

		// Timings are in ticks (20 per second): 10 fade-in, 40 stay (2 seconds), 10 fade-out,
		// while the target's title below stays for 50 (2.5 seconds).
		MessageUtil.sendTitle(player,
				configManager.getMessage("report-success-title"),
				configManager.getMessage("report-success-subtitle"),
				10, 40, 10);
		// matchXSound yields an Optional, so an unknown sound name in the config plays nothing.
		XSound.matchXSound(configManager.getSound("report-sent"))
				.ifPresent(sound -> sound.play(player));

		MessageUtil.sendTitle(target,
				configManager.getMessage("reported-title"),
				configManager.getMessage("reported-subtitle"),
				10, 50, 10);
		XSound.matchXSound(configManager.getSound("reported-warning"))
				.ifPresent(sound -> sound.play(target));

		notifyStaff(player.getName(), target.getName(), reason);

		// The count is taken after addReport, so it includes this report; with a limit of 3, the
		// third distinct reporter gives 3 >= 3 and triggers the ban.
		int uniqueReporters = reportManager.getUniqueReporters(target.getUniqueId()).size();
		boolean willBeBanned = uniqueReporters >= configManager.getReportLimit();

		if (willBeBanned) {

			// The ban is added before getRemainingTime runs below, so the kick screen shows the
			// new ban's time.
			banManager.addBan(target.getUniqueId(), configManager.getBanDurationMinutes(), "Multiple Player Reports");

			// If reports are kept, the count stays at or above the limit, so each later distinct
			// reporter triggers this branch again.
			if (configManager.shouldClearReportsAfterBan()) {
				reportManager.clearReports(target.getUniqueId());
			}

			Bukkit.broadcast(MessageUtil.color(
					configManager.getMessage("prefix") + " " +
							configManager.getMessage("auto-ban-broadcast")
									.replace("{player}", target.getName())
			), "quavaren.staff");

			String timeRemaining = banManager.getRemainingTime(target.getUniqueId());
			// The ban screen is stored as a list of lines, joined with newlines before {time} is
			// filled in and colors are applied.
			List<String> banMessage = plugin.getConfig().getStringList("messages.ban-screen");
			String banScreen = String.join("\n", banMessage).replace("{time}", timeRemaining);

			target.kickPlayer(MessageUtil.color(banScreen));
		}

		String webhookUrl = configManager.getWebhookUrl();
		// The webhook is skipped for a null or blank URL, and it gets the count taken before any
		// clearing.
		if (webhookUrl != null && !webhookUrl.trim().isEmpty()) {
			String embed = WebhookUtil.buildReportEmbed(
					player.getName(),
					target.getName(),
					reason,
					uniqueReporters,
					willBeBanned
			);
			WebhookUtil.sendWebhook(webhookUrl, embed);
		}

		// Every path returns true, so Bukkit never adds its own usage reply.
		return true;
	}

	/**
	 * Notifies all online staff members about a new report
	 *
	 * @param reporter The player who submitted the report
	 * @param reported The player who was reported
	 * @param reason   The report reason
	 */
	private void notifyStaff(String reporter, String reported, String reason) {
		// The alert is built once, outside the loop, with placeholders filled from the arguments.
		String alertMessage = configManager.getMessage("prefix") + " " +
				configManager.getMessage("staff-alert")
						.replace("{reporter}", reporter)
						.replace("{reported}", reported)
						.replace("{reason}", reason);

		// Chat, title and sound are toggled separately, so a staff member may get any mix of them,
		// and a reporter with staff permission also receives the alert.
		for (Player staff : Bukkit.getOnlinePlayers()) {
			if (staff.hasPermission("quavaren.staff")) {
				if (configManager.isStaffChatEnabled()) {
					MessageUtil.send(staff, alertMessage);
				}
				if (configManager.isStaffTitleEnabled()) {
					MessageUtil.sendTitle(staff,
							configManager.getMessage("staff-title"),
							configManager.getMessage("staff-subtitle"),
							10, 40, 10);
				}
				if (configManager.isStaffSoundEnabled()) {
					XSound.matchXSound(configManager.getSound("staff-alert"))
							.ifPresent(sound -> sound.play(staff));
				}
			}
		}
	}
}
