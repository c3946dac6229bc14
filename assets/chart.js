// Draws each named series that the app passes as {"Name": {"data": [[x, y], ...]}, ...}
// as a line chart with its name and its last value.
function refreshAll(text) {
	var series = JSON.parse(text);
	var charts = document.getElementById('charts');
	charts.innerHTML = '';
	for (var name in series) {
		var data = series[name].data;
		var title = document.createElement('div');
		title.textContent = name + ': ' + (data.length ? data[data.length - 1][1] : '-');
		charts.appendChild(title);
		var canvas = document.createElement('canvas');
		canvas.style.cssText = 'display: block; width: 100%; height: 80px; margin-bottom: 8px;';
		charts.appendChild(canvas);
		canvas.width = canvas.clientWidth || 300;
		canvas.height = 80;
		draw(canvas, data);
	}
}

function draw(canvas, data) {
	var c = canvas.getContext('2d');
	var max = 0;
	for (var i = 0; i < data.length; i++) {
		max = Math.max(max, data[i][1]);
	}
	c.strokeStyle = '#ccc';
	c.strokeRect(0, 0, canvas.width, canvas.height);
	c.strokeStyle = '#1976d2';
	c.beginPath();
	for (var j = 0; j < data.length; j++) {
		var x = data.length > 1 ? j * (canvas.width - 1) / (data.length - 1) : 0;
		var y = canvas.height - 1 - (max > 0 ? data[j][1] / max * (canvas.height - 2) : 0);
		if (j == 0) {
			c.moveTo(x, y);
		} else {
			c.lineTo(x, y);
		}
	}
	c.stroke();
}
